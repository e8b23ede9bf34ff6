/*
 * Wraps a BasketItem with a local deleted flag so a removed row can stay in the basket list, and
 * is Serializable so loaders can carry it in a Bundle. Equality and hash use only the item, so
 * wrappers of equal items match whatever their flags.
 */
package com.renvivia.activity.basket;

import com.renvivia.model.core.BasketItem;

import java.io.Serializable;

public class BasketModelView implements Serializable {

    private BasketItem item;
    private boolean isDeleted;

    public BasketModelView(BasketItem item) {
        this.item = item;
    }

    public BasketItem getItem() {
        return item;
    }

    public void setItem(BasketItem item) {
        this.item = item;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BasketModelView that = (BasketModelView) o;

        return item != null ? item.equals(that.item) : that.item == null;

    }

    @Override
    public int hashCode() {
        return item != null ? item.hashCode() : 0;
    }
}

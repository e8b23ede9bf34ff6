/*
 * Holds a basket's items, the ids of items that are not reserved, the basket status and supplement
 * products, and resolves those ids back to items. getUnreservedBasketItems walks the unreserved
 * ids and finds each one by a linear scan of items, so the result follows the order of the id
 * list.
 */
package com.renvivia.domain.entity.basket;

import com.renvivia.domain.entity.product.ProductDetails;

import java.util.ArrayList;
import java.util.List;

public class BasketList {
    private List<BasketItem> items;

    private List<Long> unreserved;
    
    private BasketStatus basketStatus;

    private List<ProductDetails> supplements;

    public List<BasketItem> getItems() {
        return items;
    }

    public void setItems(List<BasketItem> items) {
        this.items = items;
    }

    public List<Long> getUnreserved() {
        return unreserved;
    }

    public void setUnreserved(List<Long> unreserved) {
        this.unreserved = unreserved;
    }

    public BasketStatus getBasketStatus() {
        return basketStatus;
    }

    public void setBasketStatus(BasketStatus basketStatus) {
        this.basketStatus = basketStatus;
    }

    public List<ProductDetails> getSupplements() {
        return supplements;
    }

    public void setSupplements(List<ProductDetails> supplements) {
        this.supplements = supplements;
    }

    public List<BasketItem> getUnreservedBasketItems() {
        // Returns null rather than an empty list when either list is missing or no ids are
        // unreserved, so callers must check for null.
        if (items == null || unreserved == null || unreserved.isEmpty()) {
            return null;
        }

        List<BasketItem> list = new ArrayList<>();
        for (Long id : unreserved) {
            BasketItem basketItem = getBasketItemById(id);

            // Ids with no matching item are dropped without notice, so the result can be shorter
            // than the id list.
            if (basketItem != null) {
                list.add(basketItem);
            }
        }
        return list;
    }


    private BasketItem getBasketItemById(Long id) {
        for (BasketItem item : items) {
            if (item != null && item.getId() == id) {
                return item;
            }
        }

        return null;
    }
}

package com.renvivia.domain.entity.basket;

import java.io.Serializable;

/**
 * One basket line; id is the basket line id. See model.core.BasketItem.
 */
public class BasketItem implements Serializable {

    private long id;

    public long getId() {
        return id;
    }
}

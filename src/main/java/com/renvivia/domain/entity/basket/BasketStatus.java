package com.renvivia.domain.entity.basket;

import java.io.Serializable;

/**
 * Basket totals; no member is read through this layer yet. See model.core.BasketStatus.
 */
public class BasketStatus implements Serializable {
}

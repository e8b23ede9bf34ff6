package com.renvivia.domain.entity.wish;

/**
 * The product size put on the waiting list; no member is read through this layer yet. See
 * model.core.ProductWish.
 */
public class ProductWish {
}

/*
 * Pairs a long id with a ProductWish. It has plain accessors and no logic.
 */
package com.renvivia.model.core;

@Deprecated
public class AddWish {
	private long id;
	private ProductWish product;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public ProductWish getProduct() {
		return product;
	}

	public void setProduct(ProductWish product) {
		this.product = product;
	}
}

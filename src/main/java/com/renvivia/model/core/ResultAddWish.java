/*
 * Holds the single AddWish item returned for an added wish.
 */
package com.renvivia.model.core;

public class ResultAddWish {

	private AddWish item;

	public AddWish getItem () {
		return item;
	}

	public void setItem (AddWish item) {
		this.item = item;
	}
}

/*
 * Basket data: the items, the ids of unreserved items, a status and supplements.
 * getUnreservedBasketItems joins the unreserved ids back to their item objects through the private
 * id lookup.
 */
package com.renvivia.model.core;

import java.util.ArrayList;
import java.util.List;

@Deprecated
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
		// Returns null rather than an empty list when there are no items or no unreserved ids. Ids
		// with no matching item are skipped, so unreserved ids [5, 9] with only item 5 present
		// give [item 5].
		if (items == null || unreserved == null || unreserved.isEmpty()) {
			return null;
		}
		List<BasketItem> basketItems = new ArrayList<>();
		for (Long id : unreserved) {

			BasketItem basketItem = getBasketItemById(id);
			if (basketItem != null) {
				basketItems.add(basketItem);
			}
		}
		return basketItems;
	}

	/**
	 * Scans the items in order and returns the first non-null item whose id matches, or null if
	 * none does.
	 */
	private BasketItem getBasketItemById(Long idItem) {
		for (BasketItem basketItem : items) {
			if (basketItem != null && basketItem.getId() == idItem.longValue()) {
				return basketItem;
			}
		}
		return null;
	}
}

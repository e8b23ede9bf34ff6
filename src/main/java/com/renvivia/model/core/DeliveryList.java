/*
 * Delivery options for checkout: the available delivery services and, for each order, the prices
 * those services charge.
 */
package com.renvivia.model.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeliveryList implements Serializable {
	private List<DeliveryService> deliveries;
	private List<DeliveryOrder> orders;

	public List<DeliveryService> getDeliveries() {
		return deliveries;
	}

	public void setDeliveries(List<DeliveryService> deliveries) {
		this.deliveries = deliveries;
	}

	public List<DeliveryOrder> getOrders() {
		return orders;
	}

	public void setOrders(List<DeliveryOrder> orders) {
		this.orders = orders;
	}

	/**
	 * Collects, in order, every price from each order whose code equals the service's code. For
	 * example, two orders that each offer the service give two entries. The orders and each
	 * order's price list must be non-null.
	 */
	public static List<DeliveryPrice> getDeliveryPrices(DeliveryService service, List<DeliveryOrder> orders) {
		List<DeliveryPrice> deliveryPrices = new ArrayList<>();
		for (DeliveryOrder order : orders) {
			for (DeliveryPrice price : order.getDeliveries()) {
				if (price.getCode() == service.getCode()) {
					deliveryPrices.add(price);
				}
			}
		}
		return deliveryPrices;
	}
}

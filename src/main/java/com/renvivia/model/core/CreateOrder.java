/*
 * Result of placing an order: the created orders with their statuses, statistics per order, a
 * phone, an error count and a payment URL. The helper methods only read the orders list to build
 * display text or counts. They consider only orders whose status is CONFIRM, except
 * getAllCountOrders, which counts any status. Both count methods never return less than 1.
 */
package com.renvivia.model.core;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

public class CreateOrder implements Serializable {

	private List<Order> orders;
	private List<StatisticData> list;
	private String phone;
	private int errors;

	private String paymentUrl;

	public List<Order> getOrders() {
		return orders;
	}

	public void setOrders(List<Order> orders) {
		this.orders = orders;
	}

	public List<StatisticData> getList() {
		return list;
	}

	public void setList(List<StatisticData> list) {
		this.list = list;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getErrors() {
		return errors;
	}

	public void setErrors(int errors) {
		this.errors = errors;
	}

	public String getPaymentUrl() {
		return paymentUrl;
	}

	public void setPaymentUrl(String paymentUrl) {
		this.paymentUrl = paymentUrl;
	}

	public String getPhoneFormatted() {
		// Adds a leading plus to a non-empty phone, so "123" becomes "+123". Null and empty values
		// are returned unchanged.
		return !TextUtils.isEmpty(phone) ? "+" + phone : phone;
	}

	/**
	 * True only if at least one non-null order has status CONFIRM. AUTO_CONFIRM and UNKNOWN do not
	 * count.
	 */
	public boolean hasConfirmationOrder() {
		if (orders == null || orders.isEmpty()) {
			return false;
		}

		for (Order order : orders) {
			if (order != null && order.getStatus() != null && order.getStatus() == Status.CONFIRM) {
				return true;
			}
		}
		return false;
	}

	public String getConfirmationOrders(boolean withIcon) {
		// Returns "" for a null list. Confirmed orders with ids 12 and 15 give "12, 15", with each
		// id prefixed by a sign character when withIcon is true. No confirmed orders join to an
		// empty string.
		if (orders == null) {
			return "";
		}
		List<String> ids = new ArrayList<>();
		for (Order order : orders) {
			if (order != null && order.getStatus() != null && order.getStatus() == Status.CONFIRM) {
				ids.add((withIcon ? "\u2116" : "") + String.valueOf(order.getId()));
			}
		}

		return TextUtils.join(", ", ids);
	}

	/**
	 * return count confirmation order, at least 1
	 */
	public int getConfirmationCountOrders() {
		// A null list is reported as one order as well.
		if (orders == null) {
			return 1;
		}
		int count = 0;
		for (Order order : orders) {
			if (order != null && order.getStatus() != null && order.getStatus() == Status.CONFIRM) {
				count++;
			}
		}
		// Zero is raised to 1, so [CONFIRM, CONFIRM] gives 2, while [AUTO_CONFIRM] and [] both
		// give 1.
		return count == 0 ? count + 1 : count;
	}

	/**
	 * return count of all orders with a status, at least 1
	 */
	public int getAllCountOrders() {
		if (orders == null) {
			return 1;
		}
		int count = 0;
		for (Order order : orders) {
			if (order != null && order.getStatus() != null) {
				count++;
			}
		}
		// Counts every non-null order that has any status: CONFIRM, UNKNOWN and one with a null
		// status give 2.
		return count == 0 ? count + 1 : count;
	}

	/**
	 * One created order with a numeric id, a status and a key string. toString gives just the id,
	 * e.g. "42".
	 */
	public static class Order implements Serializable {
		private long id;
		private Status status;
		private String key;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public Status getStatus() {
			return status;
		}

		public void setStatus(Status status) {
			this.status = status;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		@Override
		public String toString() {
			return String.valueOf(id);
		}
	}

	/**
	 * Order outcome, exchanged with Jackson as the integer codes 1 to 3.
	 */
	public enum Status {
		CONFIRM(1),
		AUTO_CONFIRM(2),
		UNKNOWN(3);

		private int value;

		Status(int value) {
			this.value = value;
		}

		@JsonCreator
		public static Status fromValue(int value) {
			// Codes outside 1..3, including the default 0, return null before the search.
			if (value < 1 || value > 3) {
				return null;
			}
			for (Status stat : Status.values()) {
				if (stat.getValue() == value) {
					return stat;
				}
			}
			return null;
		}

		@JsonValue
		public int getValue() {
			return value;
		}
	}

	/**
	 * Statistics for one order: a string id, an integer amount, a currency and per-item rows.
	 */
	public static class StatisticData implements Serializable {
		private String id;
		private int amount;
		private String currency;
		private List<ItemStatisticData> items;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public int getAmount() {
			return amount;
		}

		public void setAmount(int amount) {
			this.amount = amount;
		}

		public void setCurrency(String currency) {
			this.currency = currency;
		}

		public List<ItemStatisticData> getItems() {
			return items;
		}

		public void setItems(List<ItemStatisticData> items) {
			this.items = items;
		}

		public String getCurrency() {
			return "UAH";
		}

		/**
		 * One statistics row: title, integer price, currency, quantity and warehouse id.
		 */
		public static class ItemStatisticData implements Serializable {
			private String title;
			private int price;
			private String currency;
			private int quantity;
			private long warehouseId;

			public long getWarehouseId() {
				return warehouseId;
			}

			public void setWarehouseId(long warehouseId) {
				this.warehouseId = warehouseId;
			}

			public int getPrice() {
				return price;
			}

			public void setPrice(int price) {
				this.price = price;
			}

			public void setCurrency(String currency) {
				this.currency = currency;
			}

			public int getQuantity() {
				return quantity;
			}

			public void setQuantity(int quantity) {
				this.quantity = quantity;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getCurrency() {
				return "UAH";
			}
		}
	}
}

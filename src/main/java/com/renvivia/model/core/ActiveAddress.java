/*
 * Serializable holder of three nullable Long ids: the chosen address, the delivery office and the
 * delivery method. The getters and setters do no checks, so any field may be null.
 */
package com.renvivia.model.core;

import java.io.Serializable;

public class ActiveAddress implements Serializable {
	private Long addressId;
	private Long deliveryOfficeCode;
	private Long deliveryMethodCode;

	public Long getAddressId() {
		return addressId;
	}

	public void setAddressId(Long addressId) {
		this.addressId = addressId;
	}

	public Long getDeliveryMethodCode() {
		return deliveryMethodCode;
	}

	public void setDeliveryMethodCode(Long deliveryMethodCode) {
		this.deliveryMethodCode = deliveryMethodCode;
	}

	public Long getDeliveryOfficeCode() {
		return deliveryOfficeCode;
	}

	public void setDeliveryOfficeCode(Long deliveryOfficeCode) {
		this.deliveryOfficeCode = deliveryOfficeCode;
	}
}

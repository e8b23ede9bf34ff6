/*
 * The response for a set of order drafts: the drafts, a basket total, the chosen delivery service
 * and address, payment options, and lists of ignored items keyed by reason. Besides plain
 * accessors it derives views of this data: copies of the two payment lists, an ActiveAddress built
 * from the address and delivery, and flattened basket lists for four fixed ignore keys. payments
 * must be set before the payment and free-delivery methods are called, and total before
 * getCurrency.
 */
package com.renvivia.model.core;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

public class PreOrdersList implements Serializable {

    private String message;
    private List<PreOrder> orders;
    private BasketStatus total;
    private DeliveryService delivery;
    private ExtAddress address;
    private Payments payments;
    private Map<String, List<IgnoreItem>> ignores;

    public List<PreOrder> getOrders() {
        return orders;
    }

    public void setOrders(List<PreOrder> orders) {
        this.orders = orders;
    }

    public BasketStatus getTotal() {
        return total;
    }

    public void setTotal(BasketStatus total) {
        this.total = total;
    }

    public DeliveryService getDelivery() {
        return delivery;
    }

    public void setDelivery(DeliveryService delivery) {
        this.delivery = delivery;
    }

    public ExtAddress getAddress() {
        return address;
    }

    public void setAddress(ExtAddress address) {
        this.address = address;
    }

    /**
     * Returns a new list on each call, empty when the checkbox list is null. Callers may change it
     * without touching the stored Payments, but the Payment objects inside are shared.
     */
    @NonNull
    public List<Payment> getCheckBoxPayments() {
        List<Payment> payments = new ArrayList<>();
        if (this.payments.checkbox != null) {
            payments.addAll(this.payments.checkbox);
        }

        return payments;
    }

    /**
     * Same contract as getCheckBoxPayments, for the value list.
     */
    public List<Payment> getValuePayments() {
        List<Payment> payments = new ArrayList<>();
        if (this.payments.value != null) {
            payments.addAll(this.payments.value);
        }
        return payments;
    }

    /**
     * Jackson routes this property through ParsePayments instead of default binding.
     */
    @JsonDeserialize(using = ParsePayments.class)
    public void setPayments(Payments payments) {
        this.payments = payments;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCurrency() {
        return total.getCurrency();
    }

    /**
     * Each part is optional. A missing address leaves the address id unset, and a missing delivery
     * leaves both codes unset. When there are several offices, only the first one in the list is
     * taken.
     */
    public ActiveAddress getActiveAddress() {
        ActiveAddress activeAddress = new ActiveAddress();
        if (getAddress() != null) {
            activeAddress.setAddressId(getAddress().getId());
        }

        if (getDelivery() != null) {
            activeAddress.setDeliveryMethodCode(getDelivery().getCode());
            if (getDelivery().getOffices() != null && !getDelivery().getOffices().isEmpty()) {
                activeAddress.setDeliveryOfficeCode(getDelivery().getOffices().get(0).getId());
            }
        }

        return activeAddress;
    }

    public Map<String, List<IgnoreItem>> getIgnores() {
        return ignores;
    }

    public void setIgnores(Map<String, List<IgnoreItem>> ignores) {
        this.ignores = ignores;
    }

    public List<BasketItem> getMinAmount() {
        return getIgnore("minAmount");
    }

    public List<BasketItem> getMaxAmount() {
        return getIgnore("maxAmount");
    }

    public List<BasketItem> getDeliveryIntersect() {
        return getIgnore("deliveryIntersect");
    }

    public List<BasketItem> getUnreserved() {
        return getIgnore("unreserved");
    }

    /**
     * Reads the info board from payments; hasFreeDelivery is true exactly when it is non-null.
     */
    public Payment.InfoBoard getFreeDelivery() {
        return payments.infoBoard;
    }

    public boolean hasFreeDelivery() {
        return getFreeDelivery() != null;
    }

    /**
     * Flattens the baskets of every IgnoreItem stored under key into one list. For example, two
     * items with 2 and 1 baskets give one list of 3, in item order. Returns null, never an empty
     * list, when the map is null, the key is absent or its list is empty.
     */
    private List<BasketItem> getIgnore(String key) {
        if (ignores != null) {
            List<IgnoreItem> ignores = this.ignores.get(key);
            if (ignores != null && !ignores.isEmpty()) {
                List<BasketItem> baskets = new ArrayList<>();
                for (IgnoreItem item : ignores) {
                    List<BasketItem> basketIgnores = item.getBaskets();
                    baskets.addAll(basketIgnores);
                }

                return baskets;
            }
        }

        return null;
    }
}

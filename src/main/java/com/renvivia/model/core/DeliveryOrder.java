package com.renvivia.model.core;

import java.io.Serializable;
import java.util.List;

/**
 * What each delivery service charges for one order.
 */
public class DeliveryOrder implements Serializable {

    private List<DeliveryPrice> deliveries;

    public List<DeliveryPrice> getDeliveries() {
        return deliveries;
    }

    public void setDeliveries(List<DeliveryPrice> deliveries) {
        this.deliveries = deliveries;
    }
}

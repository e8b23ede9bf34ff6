/*
 * Host callbacks that supply the delivery service list and receive the service the user checked.
 */
package com.renvivia.view.fragments;

import com.renvivia.model.core.DeliveryList;
import com.renvivia.model.core.DeliveryService;

public interface OnDeliveryServiceListener {
    DeliveryList onGetDeliveryServiceList();

    void onCheckedDeliveryService(DeliveryService service);
}

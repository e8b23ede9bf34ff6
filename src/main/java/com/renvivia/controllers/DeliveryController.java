/*
 * Reports whether the list holds a delivery service whose type is the given address type, compared
 * by reference; a null list or null entries never match.
 */
package com.renvivia.controllers;

import com.renvivia.model.core.AddressType;
import com.renvivia.model.core.DeliveryService;

import java.util.List;

public class DeliveryController {

    public static boolean isExistDeliveryServiceByType(List<DeliveryService> deliveryServiceList, AddressType addressType) {
        if (deliveryServiceList == null) {
            return false;
        }

        for (DeliveryService entry : deliveryServiceList) {
            if (entry != null && entry.getTypeId() == addressType) {
                return true;
            }
        }

        return false;
    }
}

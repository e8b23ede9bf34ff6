/*
 * Turns a resource string array into cancellation status objects numbered from 1 in array order,
 * so the third string gets 3. It reads the array through the application context.
 */
package com.renvivia.controllers;

import com.renvivia.RenviviaApp;
import com.renvivia.R;
import com.renvivia.model.core.CanceledOrderStatuses;

import java.util.ArrayList;
import java.util.List;

public class CanceledOrderStatusesFactory {
    public static List<CanceledOrderStatuses> createStatuses() {
        String[] statusesResourceValue = RenviviaApp.getAppContext().getResources()
                .getStringArray(R.array.array_13);
        List<CanceledOrderStatuses> canceledOrderStatusesList = new ArrayList<>();

        for (int i = 0; i < statusesResourceValue.length; i++) {
            canceledOrderStatusesList.add(new CanceledOrderStatuses(statusesResourceValue[i], i + 1));
        }

        return canceledOrderStatusesList;
    }
}

/*
 * Keeps one process-wide map from tabs to their deal lists in a static field; setDeals replaces
 * the whole reference, and getDeals returns null until a map is set.
 */
package com.renvivia.data.app;

import android.support.annotation.Nullable;

import com.renvivia.model.TabModel;
import com.renvivia.model.core.Deal;

import java.util.List;
import java.util.Map;

public class DealsProcessor {

    private static Map<TabModel, List<Deal>> deals;

    @Nullable
    public static Map<TabModel, List<Deal>> getDeals() {
        return deals;
    }

    public static synchronized void setDeals(@Nullable Map<TabModel, List<Deal>> deals) {
        DealsProcessor.deals = deals;
    }
}

/*
 * A single shared registry of size-change listeners. notifyAllListeners passes a product position
 * to each listener in the order they registered. addListener skips listeners already present by
 * equals, and clear removes them all.
 */
package com.renvivia.controllers;

import com.renvivia.model.core.Product;

import java.util.ArrayList;
import java.util.List;

public class ChangeSizeManager {
    private static ChangeSizeManager instance;
    private List<OnChangeSizeListener> listeners = new ArrayList<>();

    private ChangeSizeManager() {

    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static ChangeSizeManager getInstance() {
        ChangeSizeManager newInstance = instance;
        if (instance == null) {
            newInstance = new ChangeSizeManager();
        }

        instance = newInstance;
        return instance;
    }

    public void notifyAllListeners(Product.Position productPosition) {
        // The list is iterated directly, so a listener must not add or remove listeners from
        // inside onChangeSize.
        for (OnChangeSizeListener listener : listeners) {
            listener.onChangeSize(productPosition);
        }
    }

    public void addListener(OnChangeSizeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnChangeSizeListener listener) {
        listeners.remove(listener);
    }

    public void clear() {
        listeners.clear();
    }
}

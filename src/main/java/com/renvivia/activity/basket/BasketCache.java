/*
 * Holds process-wide static basket state: a map from item id to BasketModelView, plus a list of
 * recommended products. putToCache merges new items into the map and keeps existing wrappers.
 * Readers get copies of the collections.
 */
package com.renvivia.activity.basket;

import com.renvivia.model.core.BasketItem;
import com.renvivia.model.core.ProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BasketCache {

    private static HashMap<Long, BasketModelView> cache = new HashMap<>();

    private static List<ProductDetails> recommends = new ArrayList<>();

    public static List<BasketModelView> putToCache(final List<BasketItem> list) {
        for (final BasketItem item : list) {
            if (!cache.containsKey(item.getId())) {
                cache.put(item.getId(), new BasketModelView(item));
            } else {
                // An existing wrapper is updated in place, so its other state survives a refresh.
                // Ids missing from the new list stay cached until remove or clearCache.
                cache.get(item.getId()).setItem(item);
            }
        }
        return getCache();
    }

    public static void putRecommend(final List<ProductDetails> list) {
        // Recommendations are filled only once, and later calls do nothing until clearRecommends
        // or clearCache empties the list.
        if (recommends.isEmpty()) {
            if (list != null) {
                recommends.addAll(list);
            } else {
                clearRecommends();
            }
        }
    }

    public static void remove(final BasketModelView basketModelView) {
        cache.remove(basketModelView.getItem().getId());
    }

    public static List<BasketModelView> getCache() {
        // This copies HashMap values, so the order need not follow the input list.
        return new ArrayList<>(cache.values());
    }

    public static List<ProductDetails> getRecommends() {
        return new ArrayList<>(recommends);
    }

    public static void clearCache() {
        cache.clear();
        clearRecommends();
    }

    public static void clearRecommends() {
        recommends.clear();
    }

}

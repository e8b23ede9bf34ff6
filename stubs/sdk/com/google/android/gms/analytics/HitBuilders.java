// Stand-in for Google Play services Analytics' hit builders: the hits are built empty, as they are sent nowhere.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

/**
 * Each builder ignores its setters, and build() gives a new empty map, while the library's
 * builders return the hit's parameters as set.
 */
public class HitBuilders {

    public static class ScreenViewBuilder {

        public ScreenViewBuilder setNewSession() {
            return this;
        }

        public ScreenViewBuilder addProduct(Product product) {
            return this;
        }

        public ScreenViewBuilder addImpression(Product product, String impressionList) {
            return this;
        }

        public ScreenViewBuilder setProductAction(ProductAction action) {
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>();
        }
    }

    public static class EventBuilder {

        public EventBuilder setCategory(String category) {
            return this;
        }

        public EventBuilder setAction(String action) {
            return this;
        }

        public EventBuilder setLabel(String label) {
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>();
        }
    }

    public static class SocialBuilder {

        public SocialBuilder setNetwork(String network) {
            return this;
        }

        public SocialBuilder setAction(String action) {
            return this;
        }

        public SocialBuilder setTarget(String target) {
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>();
        }
    }

    public static class ExceptionBuilder {

        public ExceptionBuilder setDescription(String description) {
            return this;
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}

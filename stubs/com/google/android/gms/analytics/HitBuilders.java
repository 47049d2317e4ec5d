// Stand-in for Google Analytics (part of Play services, not on Maven Central): builders of the hits
// a Tracker sends, each a map of measurement-protocol fields.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> fields = new LinkedHashMap<>();
        private final List<Product> products = new ArrayList<>();
        private final Map<String, List<Product>> impressions = new LinkedHashMap<>();
        private ProductAction productAction;

        HitBuilder(String hitType) {
            fields.put("&t", hitType);
        }

        /**
         * Package-private in this stub, so only the builders here can set a field; the public
         * HitBuilder offers set as a public method that takes any parameter name.
         */
        @SuppressWarnings("unchecked")
        final T set(String name, String value) {
            fields.put(name, value);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T addProduct(Product product) {
            products.add(product);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T addImpression(Product product, String impressionList) {
            impressions.computeIfAbsent(impressionList, k -> new ArrayList<>()).add(product);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setProductAction(ProductAction action) {
            productAction = action;
            return (T) this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new LinkedHashMap<>(fields);
            if (productAction != null) {
                hit.putAll(productAction.build());
            }
            for (int i = 0; i < products.size(); i++) {
                hit.putAll(products.get(i).build("&pr" + (i + 1)));
            }
            int list = 0;
            for (Map.Entry<String, List<Product>> impression : impressions.entrySet()) {
                list++;
                hit.put("&il" + list + "nm", impression.getKey());
                for (int i = 0; i < impression.getValue().size(); i++) {
                    hit.putAll(impression.getValue().get(i).build("&il" + list + "pi" + (i + 1)));
                }
            }
            return hit;
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setValue(long value) {
            return set("&ev", String.valueOf(value));
        }
    }
}

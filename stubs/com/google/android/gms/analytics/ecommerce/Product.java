// Stand-in for Google Analytics' enhanced e-commerce (part of Play services, not on Maven Central):
// a product's fields, under their measurement-protocol names.
package com.google.android.gms.analytics.ecommerce;

import java.util.LinkedHashMap;
import java.util.Map;

public class Product {
    private final Map<String, String> fields = new LinkedHashMap<>();

    public Product setId(String id) {
        fields.put("id", id);
        return this;
    }

    public Product setName(String name) {
        fields.put("nm", name);
        return this;
    }

    public Product setCategory(String category) {
        fields.put("ca", category);
        return this;
    }

    public Product setPrice(double price) {
        fields.put("pr", String.valueOf(price));
        return this;
    }

    public Product setQuantity(int quantity) {
        fields.put("qt", String.valueOf(quantity));
        return this;
    }

    /** The fields as a hit carries them, each name after the given prefix (e.g. "&pr1"). */
    public Map<String, String> build(String prefix) {
        Map<String, String> built = new LinkedHashMap<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            built.put(prefix + field.getKey(), field.getValue());
        }
        return built;
    }
}

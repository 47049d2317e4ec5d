// Stand-in for the gson-flatten library (not served by Maven Central): reads each @Flatten field
// from its nested path and writes it back there.
package org.itishka.gsonflatten;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class FlattenTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Map<String, String[]> paths = new LinkedHashMap<>();
        for (Class<?> c = type.getRawType(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Flatten flatten = f.getAnnotation(Flatten.class);
                if (flatten == null) continue;
                SerializedName name = f.getAnnotation(SerializedName.class);
                String key = name != null ? name.value() : gson.fieldNamingStrategy().translateName(f);
                paths.put(key, flatten.value().split("::"));
            }
        }
        if (paths.isEmpty()) return null;
        TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                JsonElement tree = delegate.toJsonTree(value);
                if (tree.isJsonObject()) {
                    JsonObject root = tree.getAsJsonObject();
                    for (Map.Entry<String, String[]> e : paths.entrySet()) {
                        JsonElement v = root.remove(e.getKey());
                        if (v == null) continue;
                        JsonObject o = root;
                        String[] p = e.getValue();
                        for (int i = 0; i < p.length - 1; i++) {
                            if (!o.has(p[i]) || !o.get(p[i]).isJsonObject()) o.add(p[i], new JsonObject());
                            o = o.getAsJsonObject(p[i]);
                        }
                        o.add(p[p.length - 1], v);
                    }
                }
                elements.write(out, tree);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement tree = elements.read(in);
                if (tree != null && tree.isJsonObject()) {
                    JsonObject root = tree.getAsJsonObject();
                    for (Map.Entry<String, String[]> e : paths.entrySet()) {
                        JsonElement v = root;
                        for (String part : e.getValue()) {
                            v = v != null && v.isJsonObject() ? v.getAsJsonObject().get(part) : null;
                        }
                        if (v != null) root.add(e.getKey(), v);
                    }
                }
                return delegate.fromJsonTree(tree);
            }
        };
    }
}

// Stand-in for Minecraft's Registry (class_2378): entries kept by id.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_2960, T> entries = new LinkedHashMap<>();

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        // Here a repeated id silently replaces the entry, whereas Minecraft throws on duplicate
        // keys.
        registry.entries.put(id, value);
        return value;
    }

    /** The id of a registered entry, or null. */
    public class_2960 method_10221(T value) {
        for (Map.Entry<class_2960, T> e : entries.entrySet()) if (e.getValue() == value) return e.getKey();
        return null;
    }

    public T get(class_2960 id) { return entries.get(id); }
}

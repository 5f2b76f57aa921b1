// Stand-in for Minecraft's EntityType (class_1299): the entity types the stand-in world can spawn.
package net.minecraft;

import java.util.function.Function;

public class class_1299<T extends class_1297> {
    private final Function<class_1299<T>, T> factory;

    private class_1299(Function<class_1299<T>, T> factory) { this.factory = factory; }

    private static <T extends class_1297> void register(String name, Function<class_1299<T>, T> factory) {
        class_2378.method_10230(class_7923.field_41177, class_2960.method_60655("minecraft", name), new class_1299<>(factory));
    }

    static {
        // Only these nine types exist here, so create(String) gives null for any other name,
        // whereas Minecraft registers every vanilla entity type.
        register("player", class_1657::new);
        register("zombie", class_1588::new);
        register("skeleton", class_1588::new);
        register("pig", class_1309::new);
        register("ender_dragon", class_1510::new);
        register("wither", class_1528::new);
        register("warden", class_7260::new);
        register("arrow", class_1676::new);
        register("fishing_bobber", class_1536::new);
    }

    public T create() { return factory.apply(this); }

    /** A new entity of the registered type minecraft:NAME, or null for an unknown name. */
    public static class_1297 create(String name) {
        class_1299<?> type = class_7923.field_41177.get(class_2960.method_60655("minecraft", name));
        return type == null ? null : type.create();
    }
}

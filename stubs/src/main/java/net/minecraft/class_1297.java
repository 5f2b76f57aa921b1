// Stand-in for Minecraft's Entity (class_1297): a type, a position and a bounding box.
package net.minecraft;

public class class_1297 {
    private final class_1299<?> type;
    public double x, y, z;

    public class_1297(class_1299<?> type) { this.type = type; }

    /**
     * Every type gets a 0.6 by 1.8 box here, whereas Minecraft sizes boxes by entity type.
     */
    public class_238 method_5829() { return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }

    public class_1299<?> method_5864() { return type; }

    public class_2561 method_5476() { return class_2561.method_43470(class_7923.field_41177.method_10221(type).path()); }

    /** The stand-in world has no scoreboard teams. */
    public boolean method_5722(class_1297 other) { return false; }

    public boolean method_31481() { return false; }

    public void tick() {}
}

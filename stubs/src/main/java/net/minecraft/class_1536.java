// Stand-in for Minecraft's FishingBobberEntity (class_1536).
package net.minecraft;

public class class_1536 extends class_1676 {
    public class_1536(class_1299<?> type) { super(type); }
}

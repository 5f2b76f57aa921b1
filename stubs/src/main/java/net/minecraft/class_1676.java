// Stand-in for Minecraft's ProjectileEntity (class_1676): arrows here.
package net.minecraft;

public class class_1676 extends class_1297 {
    public class_1676(class_1299<?> type) { super(type); }
}

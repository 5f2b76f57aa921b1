// Stand-in for Minecraft's EnderDragonEntity (class_1510).
package net.minecraft;

/**
 * Not a class_1569 here, whereas Minecraft's ender dragon implements Monster.
 */
public class class_1510 extends class_1309 {
    public class_1510(class_1299<?> type) { super(type); }
}

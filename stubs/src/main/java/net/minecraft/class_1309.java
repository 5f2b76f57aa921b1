// Stand-in for Minecraft's LivingEntity (class_1309): health, hurt time and the last damage source.
package net.minecraft;

public class class_1309 extends class_1297 {
    public int field_6235;
    private float health = 20.0f;
    private class_1282 recentDamage;
    private int ticksSinceDamage;

    public class_1309(class_1299<?> type) { super(type); }

    public float method_6032() { return health; }

    /**
     * Here the value is stored without clamping, whereas Minecraft's setHealth clamps it between
     * zero and max health.
     */
    public void setHealth(float health) { this.health = health; }

    public boolean method_29504() { return health <= 0; }

    /** The last damage source, forgotten 40 ticks after the hit. */
    public class_1282 method_6081() { return ticksSinceDamage > 40 ? null : recentDamage; }

    /** A hit: hurt time 10 and, when given, the damage source. Health is left as it is. */
    public void hurt(class_1282 source) {
        field_6235 = 10;
        recentDamage = source;
        ticksSinceDamage = 0;
    }

    @Override
    public void tick() {
        if (field_6235 > 0) field_6235--;
        ticksSinceDamage++;
    }
}

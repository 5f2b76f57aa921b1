// Stand-in for Minecraft's DamageTypes (class_8111): the damage type keys the mod checks.
package net.minecraft;

public interface class_8111 {
    /**
     * These are plain identifiers here, whereas Minecraft's DamageTypes fields are registry keys.
     */
    class_2960 field_42321 = key("arrow");
    class_2960 field_42328 = key("thrown");
    class_2960 field_42335 = key("in_fire");
    class_2960 field_42337 = key("on_fire");
    class_2960 field_42338 = key("lava");
    class_2960 field_42339 = key("hot_floor");
    class_2960 field_42342 = key("drown");
    class_2960 field_42345 = key("fall");
    class_2960 field_42354 = key("freeze");
    class_2960 field_51566 = key("campfire");
    class_2960 field_42331 = key("explosion");
    class_2960 field_42332 = key("player_explosion");

    private static class_2960 key(String name) { return class_2960.method_60655("minecraft", name); }
}

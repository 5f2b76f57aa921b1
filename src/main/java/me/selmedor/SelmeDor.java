/*
 * Declares the mod's namespace and one combat sound built from the path "combat_theme" in it, and
 * registers that sound once when the mod loader calls onInitialize. CombatMusicManager builds its
 * own sound id from MOD_ID as well.
 */
package me.selmedor;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

public class SelmeDor implements ModInitializer {
    public static final String MOD_ID = "warsandasounds";

    public static final class_2960 COMBAT_MUSIC_ID = class_2960.method_60655(MOD_ID, "combat_theme");
    public static final class_3414 COMBAT_MUSIC_EVENT = class_3414.method_47908(COMBAT_MUSIC_ID);

    @Override
    public void onInitialize() {
        // Savaş müziği ses olayını kayıt defterine ekle
        class_2378.method_10230(class_7923.field_41172, COMBAT_MUSIC_ID, COMBAT_MUSIC_EVENT);
    }
}

/*
 * Checks the main entrypoint and CombatMusicManager directly, apart from the tick listener.
 * Startup printed the mod-loaded line and registered the combat_theme id, a fight plays its track
 * once however often it is reset, and the recommended presets keep their order and fight lengths.
 */
package me.selmedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import me.selmedor.client.CombatMusicManager;
import me.selmedor.client.ConfigData;
import me.selmedor.client.ConfigManager;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModTest {
    /**
     * The manager's track has no number and plays at full volume.
     */
    private static final String PLAY = "[sound] play warsandasounds:combat_music volume 1.00";
    private static String started;

    @BeforeAll
    static void start() throws Exception { started = Game.start(); }

    @Test
    void mainEntrypointRegistersCombatTheme() {
        assertTrue(started.contains("[game] loaded warsandasounds"));
        assertNotNull(class_7923.field_41172.get(class_2960.method_60655("warsandasounds", "combat_theme")));
    }

    @Test
    void combatMusicManagerPlaysOncePerFight() throws Exception {
        String fight = Game.capture(() -> {
            CombatMusicManager.startOrResetCombat();
            // The second call lands inside the running fight, and so does the third after 199
            // ticks, so only one start line appears.
            CombatMusicManager.startOrResetCombat();
            for (int i = 0; i < 199; i++) CombatMusicManager.tick();
            CombatMusicManager.startOrResetCombat();
        });
        assertEquals(1, fight.lines().filter(PLAY::equals).count(), fight);
        String next = Game.capture(() -> {
            // Two hundred ticks with no reset end the fight the third call renewed, so the next
            // call starts the track again.
            for (int i = 0; i < 200; i++) CombatMusicManager.tick();
            CombatMusicManager.startOrResetCombat();
        });
        assertTrue(next.contains(PLAY), next);
    }

    @Test
    void recommendedPresetsInOrderWithTheirFightLengths() {
        Map<String, ConfigData> presets = ConfigManager.getRecommendedPresets();
        assertEquals(List.of("Bedwars", "FairBall", "Survival PvP", "Immersive / Chill"), List.copyOf(presets.keySet()));
        assertEquals(List.of(8, 12, 15, 10), presets.values().stream().map(d -> d.combatDurationSeconds).toList());
    }
}

/*
 * Drives the client's combat-music tick listener by feeding input lines to the game through Game
 * and matching the sound, music, chat and action-bar lines it prints. Before each test every
 * setting returns to its default and the world is rejoined, so no fight or setting carries over
 * between tests. Tests change SelmeDorClient's static settings between lines, and again() ends a
 * running fight before the next hit.
 */
package me.selmedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import me.selmedor.client.ConfigData;
import me.selmedor.client.ConfigManager;
import me.selmedor.client.SelmeDorClient;
import net.minecraft.class_310;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The END_CLIENT_TICK listener, driven through the stand-in game's fight lines. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FightTest {
    private static final String PLAY = "[sound] play warsandasounds:combat_music_";

    @BeforeAll
    static void start() throws Exception { Game.start(); }

    /** A fresh world and every setting back to its default, through the settings screen's RESET ALL. */
    @BeforeEach
    void reset() throws Exception {
        // applyConfig resets the statics first; the lines then rejoin to end any fight, run
        // /combatrefresh to drop stored track positions, and press RESET ALL (27) and Save & Quit
        // (28) on the settings screen that ] opens.
        ConfigManager.applyConfig(new ConfigData());
        Game.run("leave", "tick", "join", "/combatrefresh", "press ]", "tick", "click 27", "click 28");
    }

    /**
     * Rejoining first ends any running fight, so the next hit prints a new start line.
     */
    private static String again(String... lines) throws Exception {
        Game.run("leave", "tick", "join");
        return Game.run(lines);
    }

    private static int ticksElapsed() {
        // Assumes the first playing sound is the combat track; the cast fails otherwise.
        return ((SelmeDorClient.FadeableSoundInstance) class_310.method_1551().method_1483().playing.get(0)).getTicksElapsed();
    }

    @Test
    @Order(1)
    void fightStartsFadesAndEnds() throws Exception {
        String out = Game.run("attack zombie", "tick");
        assertTrue(out.matches("\\[sound] play warsandasounds:combat_music_[1-5] volume 0\\.20\n\\[music] background music stopped\n.*volume 0\\.20\n"), out);
        // Twenty ticks on, the volume is 0.60, halfway from the starting 0.20 to 1.00.
        assertTrue(Game.run("tick 20").endsWith("volume 0.60\n"));
        // At 170 ticks the volume is 0.50, halfway down, which fits a 60-tick (3 s default)
        // fade-out ending at tick 200.
        assertTrue(Game.run("tick 149").endsWith("volume 0.50\n"));
        assertFalse(Game.run("tick 35").contains("[sound] stop"));
        // The track outlasts 205 ticks and stops on the 206th.
        assertTrue(Game.run("tick").startsWith("[sound] stop warsandasounds:combat_music_"));
        Game.run("attack zombie", "tick 150");
        // The 150 ticks reach into the fade-out, yet a new hit restores 1.00 at once rather than
        // fading in again.
        assertTrue(Game.run("attack zombie", "tick").endsWith("volume 1.00\n"));
    }

    @Test
    void fadeAndVolumeArithmetic() throws Exception {
        SelmeDorClient.combatDurationSeconds = 4;
        // An 80-tick fight less 60 fade-out ticks leaves 20 for the fade-in, so 11 ticks after the
        // hit it is already halfway, at 0.60.
        assertTrue(Game.run("attack zombie", "tick 11").endsWith("volume 0.60\n"), "fade-in cut to the 20 ticks the fade-out leaves");
        SelmeDorClient.combatDurationSeconds = 10;
        SelmeDorClient.isFadeInEnabled = false;
        assertTrue(again("attack zombie", "tick").contains(" volume 1.00\n"));
        SelmeDorClient.maxVolumePercent = 50;
        assertTrue(again("attack zombie", "tick").contains(" volume 0.50\n"));
        SelmeDorClient.isFadeInEnabled = true;
        // Fade-in starts at a fifth of the ceiling: 0.20 of full volume, 0.10 of the 0.50 ceiling.
        assertTrue(again("attack zombie", "tick").contains(" volume 0.10\n"));
        SelmeDorClient.maxVolumePercent = 100;
        String boosted = again("health 6", "attack zombie", "tick");
        // At 6 health the first tick lifts 0.20 to 0.26.
        assertTrue(boosted.contains(" volume 0.20\n") && boosted.endsWith("volume 0.26\n"), boosted);
        // A 40-tick fade from 0.20, which fits the 0.60 seen at tick 20, would be at 0.98 here;
        // adding the 0.06 lift would pass 1.00.
        assertTrue(Game.run("tick 39").endsWith("volume 1.00\n"), "the boost is capped at 1.00");
        SelmeDorClient.enableHealthThresholdMode = true;
        // In threshold mode a hit alone starts nothing, while dropping to 12 health starts the
        // track with no hit.
        assertEquals("", again("attack zombie", "tick"));
        assertTrue(Game.run("health 12", "tick").contains(PLAY));
    }

    @Test
    void trackChoice() throws Exception {
        // A boss nearby starts the last track, 5, without any hit.
        assertTrue(Game.run("spawn wither", "tick").startsWith(PLAY + "5 "));
        assertFalse(Game.run("tick 300").contains("stop"), "a boss nearby keeps the fight going");
        assertEquals("", again("spawn wither 100", "tick"));
        SelmeDorClient.trackCount = 3;
        assertTrue(again("spawn ender_dragon", "tick").startsWith(PLAY + "3 "));
        Files.writeString(Game.dir.resolve("config/warsandasounds/config.json"),
                "{\"mobTrackMap\": {\"minecraft:zombie\": 2, \"minecraft:skeleton\": 4}, \"isRandomEnabled\": false, \"trackCount\": 3}");
        ConfigManager.loadOnStartup();
        // Random choice is off, so the zombie takes its mapped track 2, and the skeleton, mapped
        // past trackCount 3, falls back to 1.
        assertTrue(again("attack zombie", "tick").startsWith(PLAY + "2 "));
        assertTrue(again("attack skeleton", "tick").startsWith(PLAY + "1 "), "a mapped track over trackCount is ignored");
    }

    @Test
    void combatFiltersWithTheOnlineAdapterOff() throws Exception {
        SelmeDorClient.enableOnlineAdapter = false;
        for (String hit : new String[] {"hurt fall", "hurt lava", "hurt explosion", "attack pig", "hurt arrow self", "hurt"}) {
            assertEquals("", again(hit, "tick"), hit);
        }
        assertTrue(again("hurt mob_attack zombie", "tick").startsWith(PLAY));
        SelmeDorClient.isExplosionFiltered = false;
        assertTrue(again("hurt explosion", "tick").startsWith(PLAY));
        SelmeDorClient.isPvpEnabled = false;
        assertEquals("", again("attack player:Bob", "tick"));
    }

    @Test
    void friendlyFireAndProjectilesWithTheOnlineAdapterOn() throws Exception {
        class_310.method_1551().field_1724.name = "§c[R]Alex";
        assertEquals("", Game.run("attack player:§c[R]Bob", "tick"));
        assertTrue(Game.run("attack player:Bob", "tick").startsWith(PLAY));
        // Ends the plain-Bob fight so the next hit prints its own start line; the name is set
        // again after rejoining.
        Game.run("leave", "tick", "join");
        class_310.method_1551().field_1724.name = "§c[R]Alex";
        assertTrue(Game.run("attack player:§9[B]Bob", "tick").startsWith(PLAY), "a rival team's colour");
        assertTrue(again("hurt arrow skeleton", "tick").startsWith(PLAY));
        assertTrue(again("hurt thrown player:Bob", "tick").startsWith(PLAY));
    }

    @Test
    void resumeContinuesTheTrackWhereItStopped() throws Exception {
        SelmeDorClient.isRandomEnabled = false;
        Game.run("attack zombie", "tick 206", "attack zombie", "tick");
        // The first fight stopped after 206 ticks; the second hit resumes that track, one tick
        // further at 207.
        assertEquals(207, ticksElapsed());
        SelmeDorClient.isResumeEnabled = false;
        Game.run("tick 206", "attack zombie", "tick");
        assertEquals(1, ticksElapsed());
    }

    @Test
    void leavingDyingMuteAndCountdown() throws Exception {
        Game.run("attack zombie", "tick");
        assertTrue(Game.run("leave", "tick").startsWith("[sound] stop"));
        Game.run("join", "attack zombie", "tick");
        assertTrue(Game.run("health 0", "tick").startsWith("[sound] stop"));
        Game.run("health 20", "attack zombie", "tick", "press ]", "tick", "click 1", "click 28");
        assertTrue(Game.run("tick").startsWith("[sound] stop"), "muting on the settings screen");
        SelmeDorClient.isModMuted = true;
        assertEquals("", again("attack zombie", "tick"));
        SelmeDorClient.isModMuted = false;
        SelmeDorClient.showTimer = true;
        // Two ticks in, 198 of 200 ticks remain: 198 / 20 = 9.9 s.
        assertTrue(Game.run("attack zombie", "tick 2").contains("[actionbar] §⚔ §eCombat Countdown: §c9.9s\n"));
    }

    @Test
    void combatRefreshStopsAndForgetsPositions() throws Exception {
        SelmeDorClient.isRandomEnabled = false;
        String out = Game.run("attack zombie", "tick 5", "/combatrefresh", "tick");
        assertTrue(out.endsWith("[sound] stop warsandasounds:combat_music_1\n[chat] §b[Combat] Audio engine instantly refreshed and cleared!\n"), out);
        Game.run("attack zombie", "tick");
        // Resume is on by default, yet the new fight starts at 1, because the refresh forgot the
        // stored position.
        assertEquals(1, ticksElapsed());
    }
}

/*
 * Checks what the settings screen opened with ] saves to config.json: values typed or toggled, a
 * refused out-of-range entry, and how fade-in and fade-out are fitted into the fight length. The
 * tests share one game and its saved settings, so each starts from what the last one left.
 */
package me.selmedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import me.selmedor.client.SelmeDorClient;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Widgets: 5 Show HUD Countdown, 19 Danger Zone Limit, 21 fight length, 22 fade-out on, 23 fade-out, 27 RESET ALL, 28 Save & Quit. */
class SettingsScreenTest {
    @BeforeAll
    static void start() throws Exception { Game.start(); }

    /**
     * Opens the screen with ] and a tick, runs the given clicks, then parses config.json as it
     * stands afterwards.
     */
    private static JsonObject saved(String... lines) throws Exception {
        Game.run("press ]", "tick");
        Game.run(lines);
        return JsonParser.parseString(Game.config("config.json")).getAsJsonObject();
    }

    @Test
    void saveWritesValidatedSettingsAndResetRestoresDefaults() throws Exception {
        // Widget 29 is Cancel, placed after Save & Quit (28).
        String screen = Game.run("press ]", "tick", "screen", "click 29");
        assertTrue(screen.contains("[screen] §6⚔ Wars & Sounds: Ultimate Edition"), screen);
        // No save has failed yet, so none of the five text lines is an error.
        assertEquals(5, screen.lines().filter(l -> l.startsWith("[text] ")).count());
        assertTrue(screen.contains("[27] button §4[RESET ALL] Restore Default Profiles: false"));

        JsonObject config = saved("click 5", "click 21", "type 2", "click 28");
        assertTrue(config.get("showTimer").getAsBoolean());
        assertEquals(2, config.get("combatDurationSeconds").getAsInt());
        // A 2 s fight brings the 3 s fade-out down to 2 and leaves fade-in at 1.
        assertEquals(2, config.get("fadeOutSeconds").getAsInt());
        assertEquals(1, config.get("fadeInDurationSeconds").getAsInt());

        config = saved("click 27", "click 28");
        assertEquals(10, config.get("combatDurationSeconds").getAsInt());
        assertEquals(3, config.get("fadeOutSeconds").getAsInt());
        assertEquals(false, config.get("showTimer").getAsBoolean());
    }

    @Test
    void dangerZoneOverTenHeartsIsRefused() throws Exception {
        String before = Game.config("config.json");
        String out = Game.run("press ]", "tick", "click 19", "type 12", "click 28", "screen", "click 29");
        assertTrue(out.contains("[text] §cDanger Zone Limit (Hearts)"), out);
        // The refused save leaves config.json exactly as it was.
        assertEquals(before, Game.config("config.json"));
    }

    @Test
    void fadeInKeepsTheTimeTheFadeOutLeaves() throws Exception {
        SelmeDorClient.fadeInDurationSeconds = 4;
        JsonObject config = saved("click 21", "type 2", "click 22", "click 28");
        assertEquals(3, config.get("fadeOutSeconds").getAsInt(), "a disabled fade-out is left as it is");
        assertEquals(2, config.get("fadeInDurationSeconds").getAsInt(), "and reserves no time");
        config = saved("click 21", "type 3", "click 22", "click 28");
        // Re-enabled by the second click on 22, the 3 s fade-out fills the 3 s fight and fade-in
        // drops to 1.
        assertEquals(3, config.get("fadeOutSeconds").getAsInt());
        assertEquals(1, config.get("fadeInDurationSeconds").getAsInt());
    }
}

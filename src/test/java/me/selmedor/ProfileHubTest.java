/*
 * Drives the profile hub opened with [ through widget clicks and checks the JSON files it leaves
 * in config/warsandasounds. Widgets renumber as profiles come and go, so each click number depends
 * on the clicks before it.
 */
package me.selmedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import me.selmedor.client.SelmeDorClient;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProfileHubTest {
    @BeforeAll
    static void start() throws Exception { Game.start(); }

    @Test
    void saveLoadPinAndDeleteAProfile() throws Exception {
        Game.run("press [", "tick", "click 4");
        // Saving with no name typed writes no file.
        assertNull(Game.config("profiles/.json"));
        // Before any profile exists, widget 3 is the name field and 4 saves.
        String saved = Game.run("click 3", "type Arena", "click 4", "screen");
        assertTrue(saved.contains("[text] §a§l[SUCCESS!] §f'Arena' appended to dashboard."), saved);
        assertTrue(saved.contains("[text] §7Active Framework Engine: §a§lArena"));
        assertTrue(Game.config("profiles/Arena.json").contains("\"combatDurationSeconds\": 10"));

        SelmeDorClient.combatDurationSeconds = 30;
        // Once Arena exists, widget 3 is its entry: clicking it loads 10 over the 30 and writes
        // config.json.
        Game.run("click 3");
        assertEquals(10, SelmeDorClient.combatDurationSeconds);
        assertTrue(Game.config("config.json").contains("\"combatDurationSeconds\": 10"));

        String pinned = Game.run("click 4", "screen");
        assertTrue(Game.config("state.json").contains("\"pinnedProfile\": \"Arena\""));
        // When pinned, the entry gains a star and 4 reads Boot On; another click on 4 unpins it.
        assertTrue(pinned.contains("[3] button §6★ §a§l» Arena «") && pinned.contains("[4] button §6Boot On"), pinned);
        assertTrue(Game.run("click 4", "screen").contains("[4] button §7Pin Boot"));

        // Pins again, then deletes with 5; deleting also drops the pin from state.json.
        Game.run("click 4", "click 5");
        assertNull(Game.config("profiles/Arena.json"));
        assertFalse(Game.config("state.json").contains("Arena"));
        // With no profile left, widget 5 closes the hub.
        assertEquals("[screen] none\n", Game.run("click 5"));

        Files.writeString(Game.dir.resolve("config/warsandasounds/profiles/Broken.json"), "{\"combatDurationSeconds\": ");
        Game.run("press [", "tick", "click 3");
        assertEquals(10, SelmeDorClient.combatDurationSeconds, "a malformed profile loads nothing");
    }

    @Test
    void presetsApplyThroughApplyProfile() throws Exception {
        String[] ids = {"BEDWARS_HARD", "FAIRBALL_ARENA", "SKYBLOCK_CHILL", "EGGWARS_RUSH"};
        int[] lengths = {8, 12, 15, 10};
        // Widget 2 opens the presets; 3 to 6 apply them in the same order and with the same fight
        // lengths as getRecommendedPresets, each saved to config.json.
        Game.run("press [", "tick", "click 2");
        for (int i = 0; i < ids.length; i++) {
            String out = Game.run("click " + (3 + i), "screen");
            assertTrue(out.contains("[chat] §a[SelmeDor] All parameters perfectly optimized for: §e" + ids[i]), out);
            assertTrue(out.contains("[" + (3 + i) + "] button §a§l[ ACTIVE ]"), out);
            assertEquals(lengths[i], SelmeDorClient.combatDurationSeconds);
            assertTrue(Game.config("config.json").contains("\"combatDurationSeconds\": " + lengths[i]));
        }
        Game.run("click 7");
    }
}

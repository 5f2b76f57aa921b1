/*
 * Checks which settings loadOnStartup applies. With no config.json the pinned profile is applied
 * and written out, a readable config.json wins over the pin, and a malformed one falls back to the
 * pin. The test starts its own game in a prepared folder, then calls ConfigManager directly
 * against that folder.
 */
package me.selmedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import me.selmedor.client.ConfigManager;
import me.selmedor.client.SelmeDorClient;
import org.junit.jupiter.api.Test;

class StartupTest {
    @Test
    void pinnedProfileAppliedWhenNoConfigThenConfigWins() throws Exception {
        Path dir = Files.createTempDirectory("warsandasounds");
        // Creates the profiles folder and keeps its parent, config/warsandasounds.
        Path config = Files.createDirectories(dir.resolve("config/warsandasounds/profiles")).getParent();
        Files.writeString(config.resolve("profiles/Arena.json"), "{\"combatDurationSeconds\": 15}");
        Files.writeString(config.resolve("state.json"), "{\"pinnedProfile\": \"Arena\"}");
        // Starts the game in this folder, so Game.config and later loads use it.
        Game.start(dir);
        assertEquals(15, SelmeDorClient.combatDurationSeconds);
        assertTrue(Game.config("config.json").contains("\"combatDurationSeconds\": 15"));

        Files.writeString(config.resolve("config.json"), "{\"combatDurationSeconds\": 20}");
        ConfigManager.loadOnStartup();
        assertEquals(20, SelmeDorClient.combatDurationSeconds);

        // profile names lose every character but letters, digits, _, - and space
        ConfigManager.saveProfile(" My/Pro:1 ");
        assertTrue(Files.exists(config.resolve("profiles/MyPro1.json")));
        assertTrue(ConfigManager.listProfileNames().contains("MyPro1"));
        // With the pin on a profile that doesn't exist and no config.json, startup writes no
        // config.json.
        ConfigManager.setPinnedProfile("Ghost");
        Files.delete(config.resolve("config.json"));
        ConfigManager.loadOnStartup();
        assertFalse(Files.exists(config.resolve("config.json")));

        ConfigManager.setPinnedProfile("Arena");
        Files.writeString(config.resolve("config.json"), "{\"combatDurationSeconds\": 20,");
        ConfigManager.loadOnStartup();
        assertEquals(15, SelmeDorClient.combatDurationSeconds, "a malformed config.json falls back to the pin");
    }
}

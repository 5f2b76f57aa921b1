/*
 * Saves the live client settings, kept as statics on SelmeDorClient, to JSON files under the run
 * directory: config.json for the current settings, one file per named profile, and state.json for
 * the name of the pinned profile. init must run first, because every other method uses the File
 * fields it sets. Settings are saved through snapshotCurrent and applied through applyConfig, so
 * those two methods hold the field-by-field mapping. Built-in presets are ConfigData objects made
 * in code, and nothing here writes them to disk.
 */
package me.selmedor.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class ConfigManager {
    /**
     * Pretty printing makes the files indented JSON that can be edited by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * These stay null until init runs.
     */
    private static File configDir, mainConfigFile, profilesDir, stateFile;

    public static void init() {
        // Example path: <runDir>/config/warsandasounds/profiles/PvP.json.
        File runDir = class_310.method_1551().field_1697;
        configDir = new File(runDir, "config/warsandasounds");
        mainConfigFile = new File(configDir, "config.json");
        profilesDir = new File(configDir, "profiles");
        stateFile = new File(configDir, "state.json");
        // Both directories are created up front because FileWriter does not create parent
        // directories, so later writes would fail without them.
        if (!configDir.exists()) configDir.mkdirs();
        if (!profilesDir.exists()) profilesDir.mkdirs();
    }

    /**
     * Copies the live statics into a fresh object. The map is copied too, so the snapshot never
     * shares it with SelmeDorClient.
     */
    public static ConfigData snapshotCurrent() {
        ConfigData d = new ConfigData();
        d.showTimer = SelmeDorClient.showTimer;
        d.showChatMessages = SelmeDorClient.showChatMessages;
        d.isFilterEnabled = SelmeDorClient.isFilterEnabled;
        d.isModMuted = SelmeDorClient.isModMuted;
        d.isResumeEnabled = SelmeDorClient.isResumeEnabled;
        d.isRandomEnabled = SelmeDorClient.isRandomEnabled;
        d.isDuckingEnabled = SelmeDorClient.isDuckingEnabled;
        d.isPvpEnabled = SelmeDorClient.isPvpEnabled;
        d.isExplosionFiltered = SelmeDorClient.isExplosionFiltered;

        d.combatDurationSeconds = SelmeDorClient.combatDurationSeconds;
        d.isFadeOutEnabled = SelmeDorClient.isFadeOutEnabled;
        d.fadeOutSeconds = SelmeDorClient.fadeOutSeconds;
        d.isFadeInEnabled = SelmeDorClient.isFadeInEnabled;
        d.fadeInStartVolumePercent = SelmeDorClient.fadeInStartVolumePercent;
        d.fadeInDurationSeconds = SelmeDorClient.fadeInDurationSeconds;

        d.maxVolumePercent = SelmeDorClient.maxVolumePercent;
        d.trackCount = SelmeDorClient.trackCount;
        // LinkedHashMap keeps the source map's iteration order, so the JSON lists the entries in
        // that same order.
        d.mobTrackMap = new LinkedHashMap<>(SelmeDorClient.mobTrackMap);
        return d;
    }

    /**
     * A null argument, such as a failed or empty profile read, leaves every setting as it was.
     */
    public static void applyConfig(ConfigData d) {
        if (d == null) return;
        SelmeDorClient.showTimer = d.showTimer;
        SelmeDorClient.showChatMessages = d.showChatMessages;
        SelmeDorClient.isFilterEnabled = d.isFilterEnabled;
        SelmeDorClient.isModMuted = d.isModMuted;
        SelmeDorClient.isResumeEnabled = d.isResumeEnabled;
        SelmeDorClient.isRandomEnabled = d.isRandomEnabled;
        SelmeDorClient.isDuckingEnabled = d.isDuckingEnabled;
        SelmeDorClient.isPvpEnabled = d.isPvpEnabled;
        SelmeDorClient.isExplosionFiltered = d.isExplosionFiltered;

        SelmeDorClient.combatDurationSeconds = d.combatDurationSeconds;
        SelmeDorClient.isFadeOutEnabled = d.isFadeOutEnabled;
        SelmeDorClient.fadeOutSeconds = d.fadeOutSeconds;
        SelmeDorClient.isFadeInEnabled = d.isFadeInEnabled;
        SelmeDorClient.fadeInStartVolumePercent = d.fadeInStartVolumePercent;
        SelmeDorClient.fadeInDurationSeconds = d.fadeInDurationSeconds;

        SelmeDorClient.maxVolumePercent = d.maxVolumePercent;
        SelmeDorClient.trackCount = d.trackCount;
        // The map is cleared and refilled in place rather than replaced, so code that holds a
        // reference to SelmeDorClient.mobTrackMap sees the new entries. A null map in the data
        // leaves it empty.
        SelmeDorClient.mobTrackMap.clear();
        if (d.mobTrackMap != null) SelmeDorClient.mobTrackMap.putAll(d.mobTrackMap);
    }

    /**
     * Errors are printed and swallowed, so callers can't tell whether the write succeeded.
     */
    public static void saveMainConfig() {
        try (FileWriter writer = new FileWriter(mainConfigFile)) {
            GSON.toJson(snapshotCurrent(), writer);
        } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * config.json wins whenever it exists. The pinned profile is used only when config.json is
     * absent or can't be read or parsed. It is then copied into config.json, so later
     * starts skip it.
     */
    public static void loadOnStartup() {
        if (mainConfigFile.exists()) {
            try (FileReader reader = new FileReader(mainConfigFile)) {
                ConfigData data = GSON.fromJson(reader, ConfigData.class);
                applyConfig(data);
                // If config.json is empty, fromJson returns null and applyConfig ignores it, but
                // this return still skips the pinned profile and the built-in defaults remain.
                return;
            } catch (IOException | JsonParseException e) { e.printStackTrace(); }
        }
        // Kayıt yoksa Pin'li profili dene
        String pinned = getPinnedProfile();
        if (pinned != null && profileExists(pinned)) {
            // If the pinned file can't be parsed, nothing is applied, yet saveMainConfig still
            // writes the current settings to config.json, and that file takes precedence on the
            // next start.
            applyConfig(loadProfileData(pinned));
            saveMainConfig();
        }
    }

    private static File profileFile(String name) {
        // Only letters, digits, underscore, hyphen and space are kept, and then the ends are
        // trimmed. So "My PvP!" maps to "My PvP.json" and "../x" maps to "x.json". Names that
        // clean to the same text share one file.
        String safeName = name.replaceAll("[^a-zA-Z0-9_\\- ]", "").trim();
        return new File(profilesDir, safeName + ".json");
    }

    public static boolean profileExists(String name) { return profileFile(name).exists(); }

    public static List<String> listProfileNames() {
        List<String> names = new ArrayList<>();
        // listFiles returns null when the directory is missing or unreadable, hence the check. The
        // order of the names is whatever listFiles gives and is not sorted.
        File[] files = profilesDir.listFiles((dir, fileName) -> fileName.endsWith(".json"));
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                // This strips the five-character suffix, so "PvP.json" gives "PvP".
                names.add(name.substring(0, name.length() - ".json".length()));
            }
        }
        return names;
    }

    /**
     * An existing profile with the same cleaned name is overwritten without warning.
     */
    public static void saveProfile(String name) {
        try (FileWriter writer = new FileWriter(profileFile(name))) {
            GSON.toJson(snapshotCurrent(), writer);
        } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Returns null when the file can't be read or parsed, or contains no JSON.
     */
    public static ConfigData loadProfileData(String name) {
        try (FileReader reader = new FileReader(profileFile(name))) {
            return GSON.fromJson(reader, ConfigData.class);
        } catch (IOException | JsonParseException e) { e.printStackTrace(); return null; }
    }

    /**
     * The profile is applied and then written to config.json, so it stays in effect on the next
     * start even when it is not pinned. If the read fails, nothing changes and config.json is not
     * rewritten.
     */
    public static void applyProfile(String name) {
        ConfigData data = loadProfileData(name);
        if (data != null) {
            applyConfig(data);
            saveMainConfig();
        }
    }

    /**
     * The result of delete is ignored. The pin is compared with the name as passed, not the
     * cleaned file name, so it is cleared only when the caller passes the same string that was
     * pinned.
     */
    public static void deleteProfile(String name) {
        File f = profileFile(name);
        if (f.exists()) f.delete();
        String pinned = getPinnedProfile();
        if (pinned != null && pinned.equals(name)) setPinnedProfile(null);
    }

    /**
     * This is the shape of state.json, for example {"pinnedProfile": "PvP"}. Gson's default
     * settings leave out a null field, so an unpinned state is written as {}.
     */
    @Environment(EnvType.CLIENT)
    private static class StateData { String pinnedProfile = null; }

    /**
     * Passing null unpins. The file is rewritten rather than deleted, and because it holds one
     * name, pinning a new profile replaces the old pin.
     */
    public static void setPinnedProfile(String name) {
        StateData state = new StateData();
        state.pinnedProfile = name;
        try (FileWriter writer = new FileWriter(stateFile)) {
            GSON.toJson(state, writer);
        } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * A missing file, an unreadable or malformed file or empty JSON all return null, which means
     * no pin.
     */
    public static String getPinnedProfile() {
        if (!stateFile.exists()) return null;
        try (FileReader reader = new FileReader(stateFile)) {
            StateData state = GSON.fromJson(reader, StateData.class);
            return state != null ? state.pinnedProfile : null;
        } catch (IOException | JsonParseException e) { return null; }
    }

    /**
     * New objects are built on each call, so callers can change them without affecting later
     * calls. The map keeps the order of the puts.
     */
    public static Map<String, ConfigData> getRecommendedPresets() {
        Map<String, ConfigData> presets = new LinkedHashMap<>();
        presets.put("Bedwars", bedwarsPreset());
        presets.put("FairBall", fairBallPreset());
        presets.put("Survival PvP", survivalPvpPreset());
        presets.put("Immersive / Chill", immersivePreset());
        return presets;
    }

    /**
     * Each preset starts from the ConfigData defaults and overrides only timing and feature flags.
     * Timer, chat and mute stay false, resume stays true, volume stays 100, track count stays 5
     * and the mob map stays empty, which clears the live map when applied.
     */
    private static ConfigData bedwarsPreset() {
        ConfigData d = new ConfigData();
        d.combatDurationSeconds = 8;
        d.isFadeOutEnabled = true; d.fadeOutSeconds = 2;
        d.isFadeInEnabled = true; d.fadeInStartVolumePercent = 5; d.fadeInDurationSeconds = 1;
        d.isPvpEnabled = true; d.isRandomEnabled = true; d.isDuckingEnabled = true;
        d.isFilterEnabled = true; d.isExplosionFiltered = false;
        return d;
    }

    private static ConfigData fairBallPreset() {
        ConfigData d = new ConfigData();
        d.combatDurationSeconds = 12;
        d.isFadeOutEnabled = true; d.fadeOutSeconds = 3;
        d.isFadeInEnabled = true; d.fadeInStartVolumePercent = 4; d.fadeInDurationSeconds = 2;
        d.isPvpEnabled = true; d.isRandomEnabled = true; d.isDuckingEnabled = true;
        d.isFilterEnabled = true; d.isExplosionFiltered = true;
        return d;
    }

    private static ConfigData survivalPvpPreset() {
        ConfigData d = new ConfigData();
        d.combatDurationSeconds = 15;
        d.isFadeOutEnabled = true; d.fadeOutSeconds = 4;
        d.isFadeInEnabled = true; d.fadeInStartVolumePercent = 3; d.fadeInDurationSeconds = 2;
        d.isPvpEnabled = true; d.isRandomEnabled = true; d.isDuckingEnabled = true;
        d.isFilterEnabled = true; d.isExplosionFiltered = false;
        return d;
    }

    /**
     * This preset has the longest fades: a 6-second fade-out, and a 4-second fade-in starting from
     * 2 percent.
     */
    private static ConfigData immersivePreset() {
        ConfigData d = new ConfigData();
        d.combatDurationSeconds = 10;
        d.isFadeOutEnabled = true; d.fadeOutSeconds = 6;
        d.isFadeInEnabled = true; d.fadeInStartVolumePercent = 2; d.fadeInDurationSeconds = 4;
        // This is the only preset here that turns PvP off.
        d.isPvpEnabled = false;
        d.isRandomEnabled = true; d.isDuckingEnabled = true;
        d.isFilterEnabled = true; d.isExplosionFiltered = true;
        return d;
    }
}

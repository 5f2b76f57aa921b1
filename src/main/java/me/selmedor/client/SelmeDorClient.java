/*
 * Plays a combat music track while the player fights, driven by one end-of-tick handler registered
 * in onInitializeClient. Each tick the handler reads attack, hurt, projectile, nearby-boss or
 * health-threshold signals, filters them through either the online-adapter checks or the
 * environmental filter, and on a trigger refills a countdown that keeps the music playing. The
 * public static fields are settings written by the config screen, applyProfile and
 * resetAllToDefaults, which then call ConfigManager.saveMainConfig. The private statics hold
 * playback state shared by the tick handler and forceStopAndClearCache. FadeableSoundInstance
 * carries the volume and an elapsed-tick count that the handler advances for resume.
 */
package me.selmedor.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.selmedor.SelmeDor;
import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1117;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1510;
import net.minecraft.class_1528;
import net.minecraft.class_1536;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_5819;
import net.minecraft.class_7260;
import net.minecraft.class_7923;
import net.minecraft.class_8111;
import org.lwjgl.glfw.GLFW;

/**
 * Fabric client entry point. All state is static, so the static helpers, the command lambda and
 * the tick lambda all read and write the same fields without passing them around.
 */
@Environment(EnvType.CLIENT)
public class SelmeDorClient implements ClientModInitializer {

    // --- Core State ---
    private static boolean isPlaying = false;
    /**
     * Set true when the countdown and ping buffer run out, and false when a track starts or
     * forceStopAndClearCache runs.
     */
    private static boolean isPausedInBackground = false;
    /**
     * Ticks of combat left. Every trigger refills it to combatDurationSeconds * 20, so the default
     * 10 seconds gives 200, and it counts down by one per tick while music plays.
     */
    private static int combatTimer = 0;

    // --- Global Configs ---
    public static boolean isModMuted = false;
    /**
     * When on, a track's elapsed-tick count survives the end of combat and is copied onto the next
     * instance of the same track number.
     */
    public static boolean isResumeEnabled = true;
    /**
     * Picks a track in 1..trackCount when no boss rule or mob mapping decides. When off, such
     * cases fall back to track 1.
     */
    public static boolean isRandomEnabled = true;
    /**
     * When on, client.method_1538().method_4859() is called on every tick that music plays.
     */
    public static boolean isDuckingEnabled = true;
    public static boolean showTimer = false;
    public static boolean showChatMessages = true;

    // --- Online Network Layer ---
    public static boolean enableOnlineAdapter = true;
    public static boolean blockFriendlyFireMusic = true;
    /**
     * Only read inside the online adapter block, where it upgrades a hurt from two damage types to
     * a projectile hit.
     */
    public static boolean aggressiveProjectileScan = true;
    /**
     * Adds 6 ticks of playback after combatTimer reaches zero.
     */
    public static boolean enablePingBuffer = true;
    /**
     * Drops a hurt when field_6235 is exactly 10 and method_6081 returns null.
     */
    public static boolean filterGhostHits = true;
    /**
     * Only scans when no attack, hurt or projectile signal fired on that tick.
     */
    public static boolean enhanceRadarRadius = true;

    // --- Offline Filter Layer ---
    public static boolean isFilterEnabled = true;
    /**
     * When on, players count as valid attack targets and as trigger entities for track choice,
     * alongside class_1569.
     */
    public static boolean isPvpEnabled = true;
    /**
     * Adds two more damage types to the environmental set in the Multi-Filter block.
     */
    public static boolean isExplosionFiltered = true;
    /**
     * A projectile hit starts combat through projectileTriggered only when this is on. In practice
     * a projectile hit also leaves rawHurt true, so it still counts as a hurt.
     */
    public static boolean isRangedTriggerEnabled = true;

    // --- Timer & Fades ---
    public static int combatDurationSeconds = 10;
    public static boolean isFadeOutEnabled = true;
    /**
     * Whole seconds of fade-out. getEffectiveFadeOutTicks caps it at the combat window.
     */
    public static int fadeOutSeconds = 3;
    public static boolean isFadeInEnabled = true;

    // --- Volume Settings ---
    public static int fadeInStartVolumePercent = 20;
    public static int fadeInDurationSeconds = 2;
    /**
     * Cap applied to every volume. For example 65 turns a normalized 1.0 into 0.65.
     */
    public static int maxVolumePercent = 100;
    /**
     * Highest track number. Sounds are named combat_music_1 to combat_music_N, random picks use
     * nextInt(trackCount) + 1, and boss and mapped tracks above it are cut down or ignored.
     */
    public static int trackCount = 5;

    // --- Boss & Danger Systems ---
    public static boolean enableBossPriority = true;
    /**
     * Track used for class_1510, class_1528 and class_7260 trigger entities when
     * enableBossPriority is on. It is clamped to trackCount.
     */
    public static int bossTrackNumber = 5;
    public static boolean enableLowHealthIntensity = true;
    /**
     * Percent added to the volume multiplier at low health. For example 30 gives a 1.3 multiplier.
     */
    public static int lowHealthVolumeBoostPercent = 30;
    /**
     * Compared against method_6032() / 2. For example health 8 gives 4 hearts, which is at or
     * below the default 4.0 and so gets the boost.
     */
    public static float lowHealthThresholdHearts = 4.0f;

    // --- Vanilla Ducking & Threshold ---
    public static boolean smoothVanillaDucking = true;
    /**
     * When on, health alone decides whether combat is on and all hit signals are ignored: every
     * tick at or below triggerHealthHearts refills the timer.
     */
    public static boolean enableHealthThresholdMode = false;
    public static float triggerHealthHearts = 7.0f;

    /**
     * Ticks of fade-in still to run. It is zero when fade-in is disabled, and the fade-out waits
     * until it reaches zero.
     */
    private static int fadeInTicksRemaining = 0;
    /**
     * Fade-in length captured when the track starts, so the progress fraction uses one total even
     * if settings change mid-fade.
     */
    private static int fadeInTotalTicksCache = 0;
    /**
     * Key under which the current track's progress is stored in trackProgressCache.
     */
    private static int lastPlayedTrackNumber = 1;
    /**
     * Extra ticks after the countdown ends. It is refilled to 6 on each trigger when the ping
     * buffer is on.
     */
    private static int pingBufferTicks = 0;

    /**
     * Track number to elapsed ticks. It is updated every playing tick, read when a track starts
     * with resume on, and cleared by forceStopAndClearCache and by a non-resume stop.
     */
    private static final Map<Integer, Integer> trackProgressCache = new HashMap<>();
    private static final Random RANDOM = new Random();
    /**
     * Package-private map from the string form of an entity type id (from
     * class_7923.field_41177.method_10221) to a track number. Values above trackCount are ignored.
     */
    static final Map<String, Integer> mobTrackMap = new HashMap<>();

    /**
     * Non-null while playing. With resume on it stays set after combat ends, and the next track
     * start removes it before creating a new one.
     */
    private static FadeableSoundInstance currentSoundInstance = null;

    private static class_304 openConfigKey;
    private static class_304 openProfilesKey;

    /**
     * Returns the engine to idle and throws away all resume progress. client may be null, in which
     * case the instance is only marked done and dropped without calling method_4870.
     */
    public static void forceStopAndClearCache(class_310 client) {
        isPlaying = false;
        isPausedInBackground = false;
        combatTimer = 0;
        pingBufferTicks = 0;
        // Clearing here means every track starts again from zero ticks after a refresh, a mute, a
        // death or a profile change.
        trackProgressCache.clear();
        if (currentSoundInstance != null) {
            // Marks the instance done first, so method_4793 reports true before method_4870 is
            // handed the instance.
            currentSoundInstance.stopSound();
            if (client != null && client.method_1483() != null) {
                client.method_1483().method_4870(currentSoundInstance);
            }
            currentSoundInstance = null;
        }
    }

    /**
     * Maps a normalized 0..1 level to the final volume: level * cap * low-health multiplier,
     * clamped to 1. For example 0.6 * 1.0 * 1.3 = 0.78, while 1.0 * 1.0 * 1.3 clamps to 1.0, so
     * the boost only shows when the product is below 1. It does nothing when no instance exists.
     */
    private static void setInstanceVolume(float normalizedVolume) {
        if (currentSoundInstance != null) {
            float healthMultiplier = 1.0f;
            class_310 client = class_310.method_1551();

            if (enableLowHealthIntensity && client.field_1724 != null) {
                float currentHearts = client.field_1724.method_6032() / 2.0f;
                if (currentHearts <= lowHealthThresholdHearts) {
                    healthMultiplier = 1.0f + (lowHealthVolumeBoostPercent / 100.0f);
                }
            }

            float finalVolume = normalizedVolume * (maxVolumePercent / 100.0f) * healthMultiplier;
            currentSoundInstance.changeVolume(Math.min(finalVolume, 1.0f));
        }
    }

    /**
     * Fade-out can never exceed the combat window. For example 3 s against 10 s gives 60 ticks,
     * and 6 s against 2 s gives 40.
     */
    private static int getEffectiveFadeOutTicks() {
        return Math.min(fadeOutSeconds * 20, combatDurationSeconds * 20);
    }

    /**
     * Fade-in gets only the ticks left after the fade-out is reserved. For example with 10 s
     * combat and 3 s fade-out, 200 - 60 = 140 ticks are free, so a 2 s fade-in keeps its 40 ticks.
     * With fade-out disabled nothing is reserved, and the result is never negative.
     */
    private static int getEffectiveFadeInTicks() {
        int totalTicks = combatDurationSeconds * 20;
        int fadeOutTicks = isFadeOutEnabled ? getEffectiveFadeOutTicks() : 0;
        return Math.min(fadeInDurationSeconds * 20, Math.max(0, totalTicks - fadeOutTicks));
    }

    /**
     * Runs from the config screen's saving runnable before saving and rewrites the stored seconds
     * so they fit the window. For example combat 2, fade-out 5, fade-in 2 first sets fade-out to 2
     * (40 ticks). Then 40 > 40 - 40, so fade-in becomes max(1, 2 - 2) = 1.
     */
    private static void validateAndReconcileSettings() {
        int totalTicks = combatDurationSeconds * 20;

        // 1. Автоматически приносим продолжительность затухания в порядок, если она вышла за пределы длительности боя
        if (isFadeOutEnabled && fadeOutSeconds * 20 > totalTicks) {
            fadeOutSeconds = Math.max(1, combatDurationSeconds);
        }

        // 2. Перепроверяем фейды входа с учетом зарезервированного места под исчезновение
        int fadeOutTicks = isFadeOutEnabled ? getEffectiveFadeOutTicks() : 0;
        if (isFadeInEnabled && fadeInDurationSeconds * 20 > (totalTicks - fadeOutTicks)) {
            fadeInDurationSeconds = Math.max(1, combatDurationSeconds - fadeOutTicks / 20);
        }
    }

    /**
     * Returns true only when the hit should be ignored as coming from a teammate. Non-player
     * targets, or the setting being off, always give false, so the caller keeps the trigger.
     */
    private static boolean isTeamFriendly(class_1657 localPlayer, class_1297 target) {
        // Only hits on other players are checked. Letters, digits and spaces are stripped from
        // both display names, except the code right after each §, and the leftover symbols are
        // compared: "§c[R] Alex" reduces to "§c[]". If either name reduces to "", the check falls
        // back to method_5722.
        if (blockFriendlyFireMusic && target instanceof class_1657 targetPlayer) {
            // Сравниваем отображаемые имена без букв, цифр и пробелов (остаются цветовые/командные символы)
            String localColor = localPlayer.method_5476().getString().replaceAll("(?<!§)[A-Za-z0-9 ]", "");
            String targetColor = targetPlayer.method_5476().getString().replaceAll("(?<!§)[A-Za-z0-9 ]", "");

            if (!localColor.isEmpty() && !targetColor.isEmpty()) {
                return localColor.equals(targetColor);
            }

            return localPlayer.method_5722(targetPlayer);
        }
        return false;
    }

    /**
     * Restores every setting to the same value as its field initializer. It touches neither
     * playback state nor saving; only the config screen's reset toggle calls it.
     */
    private static void resetAllToDefaults() {
        isModMuted = false;
        isResumeEnabled = true;
        isRandomEnabled = true;
        isDuckingEnabled = true;
        showTimer = false;
        showChatMessages = true;
        enableOnlineAdapter = true;
        blockFriendlyFireMusic = true;
        aggressiveProjectileScan = true;
        enablePingBuffer = true;
        filterGhostHits = true;
        enhanceRadarRadius = true;
        isFilterEnabled = true;
        isPvpEnabled = true;
        isExplosionFiltered = true;
        isRangedTriggerEnabled = true;
        combatDurationSeconds = 10;
        isFadeOutEnabled = true;
        fadeOutSeconds = 3;
        isFadeInEnabled = true;
        fadeInStartVolumePercent = 20;
        fadeInDurationSeconds = 2;
        maxVolumePercent = 100;
        trackCount = 5;
        enableBossPriority = true;
        bossTrackNumber = 5;
        enableLowHealthIntensity = true;
        lowHealthVolumeBoostPercent = 30;
        lowHealthThresholdHearts = 4.0f;
        smoothVanillaDucking = true;
        enableHealthThresholdMode = false;
        triggerHealthHearts = 7.0f;
    }

    /**
     * Stops the music first, so the next track starts with the profile's volumes and timings.
     * profileType and client must not be null: toUpperCase and the chat check dereference them,
     * even though forceStopAndClearCache tolerates a null client.
     */
    public static void applyProfile(String profileType, class_310 client) {
        // Останавливаем музыку перед применением изменений
        forceStopAndClearCache(client);

        // Matching is case-insensitive. An unknown name matches no case, but the config is still
        // saved and the message still sent. Each profile sets only some fields, and the rest keep
        // their current values.
        switch (profileType.toUpperCase()) {
            case "BEDWARS_HARD":
                isModMuted = false;
                enableOnlineAdapter = true;
                blockFriendlyFireMusic = true;
                aggressiveProjectileScan = true;
                enablePingBuffer = true;
                filterGhostHits = true;
                enhanceRadarRadius = true;
                isFilterEnabled = true;
                isExplosionFiltered = true;
                isPvpEnabled = true;
                // This profile switches to health-threshold mode, so music starts only at 5.5
                // hearts or less and hits alone do nothing.
                enableHealthThresholdMode = true;
                triggerHealthHearts = 5.5f;
                enableLowHealthIntensity = true;
                lowHealthThresholdHearts = 3.5f;
                lowHealthVolumeBoostPercent = 45;
                fadeInStartVolumePercent = 15;
                combatDurationSeconds = 8;
                break;

            case "FAIRBALL_ARENA":
                isModMuted = false;
                enableOnlineAdapter = true;
                blockFriendlyFireMusic = true;
                aggressiveProjectileScan = false;
                enablePingBuffer = true;
                filterGhostHits = false;
                enhanceRadarRadius = true;
                isFilterEnabled = true;
                isExplosionFiltered = false;
                isPvpEnabled = true;
                enableHealthThresholdMode = false;
                enableLowHealthIntensity = true;
                lowHealthThresholdHearts = 5.0f;
                lowHealthVolumeBoostPercent = 25;
                fadeInStartVolumePercent = 30;
                combatDurationSeconds = 12;
                break;

            case "SKYBLOCK_CHILL":
                isModMuted = false;
                // With the online adapter off, the Multi-Filter block runs on each tick. With PvP
                // off, players are neither valid attack targets nor trigger entities.
                enableOnlineAdapter = false;
                enablePingBuffer = false;
                filterGhostHits = false;
                enhanceRadarRadius = false;
                isFilterEnabled = true;
                isExplosionFiltered = true;
                isPvpEnabled = false;
                enableHealthThresholdMode = false;
                isFadeInEnabled = true;
                fadeInDurationSeconds = 4;
                isFadeOutEnabled = true;
                // validateAndReconcileSettings is not called on this path, so these values are
                // saved as written: 4 s fade-out and 4 s fade-in within 15 s.
                fadeOutSeconds = 4;
                enableLowHealthIntensity = false;
                maxVolumePercent = 65;
                combatDurationSeconds = 15;
                break;

            case "EGGWARS_RUSH":
                isModMuted = false;
                enableOnlineAdapter = true;
                blockFriendlyFireMusic = true;
                aggressiveProjectileScan = true;
                enablePingBuffer = true;
                filterGhostHits = true;
                enhanceRadarRadius = true;
                isFilterEnabled = true;
                isExplosionFiltered = true;
                isPvpEnabled = true;
                enableHealthThresholdMode = false;
                enableLowHealthIntensity = true;
                lowHealthThresholdHearts = 4.0f;
                lowHealthVolumeBoostPercent = 35;
                fadeInStartVolumePercent = 25;
                combatDurationSeconds = 10;
                break;
        }

        // Сохраняем весь пакет сразу после всех изменений
        ConfigManager.saveMainConfig();

        if (showChatMessages && client.field_1724 != null) {
            // The chat line shows profileType as passed in, not upper-cased.
            client.field_1724.method_7353(class_2561.method_43470("§a[SelmeDor] All parameters perfectly optimized for: §e" + profileType), false);
        }
    }

    /**
     * Config loading runs before any key, command or tick handler is registered, so the first tick
     * already sees the loaded settings.
     */
    @Override
    public void onInitializeClient() {
        ConfigManager.init();
        ConfigManager.loadOnStartup();

        // Default keys are ] for the config screen and [ for the profile screen.
        openConfigKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.warsandasounds.openconfig", class_3675.class_307.field_1668, GLFW.GLFW_KEY_RIGHT_BRACKET, "category.warsandasounds"
        ));
        openProfilesKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.warsandasounds.openprofiles", class_3675.class_307.field_1668, GLFW.GLFW_KEY_LEFT_BRACKET, "category.warsandasounds"
        ));

        // /combatrefresh performs the same full stop and cache wipe as a death or mute, then
        // reports success with 1.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(ClientCommandManager.literal("combatrefresh").executes(context -> {
                forceStopAndClearCache(class_310.method_1551());
                context.getSource().sendFeedback(class_2561.method_43470("§b[Combat] Audio engine instantly refreshed and cleared!"));
                return 1;
            }));
        });

        // Runs once per client tick. The early returns below make order matter: screens first,
        // then no-world, mute and death, and only then trigger detection.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // A key press opens its screen only while field_1755 is null. That tick then skips all
            // combat processing.
            if (openConfigKey.method_1436() && client.field_1755 == null) {
                client.method_1507(createConfigScreen(null));
                return;
            }
            if (openProfilesKey.method_1436() && client.field_1755 == null) {
                client.method_1507(new ProfileManagerScreen(null));
                return;
            }

            // With no player or no world, any playing music is stopped and all state cleared.
            if (client.field_1724 == null || client.field_1687 == null) {
                if (isPlaying) forceStopAndClearCache(client);
                return;
            }

            // Muting stops the music and clears all state, and nothing counts down while muted.
            if (isModMuted) {
                if (isPlaying) forceStopAndClearCache(client);
                return;
            }

            // A removed player, a dead player or health at or below zero stops the music and wipes
            // resume progress.
            if (client.field_1724.method_31481() || client.field_1724.method_29504() || client.field_1724.method_6032() <= 0) {
                if (isPlaying) forceStopAndClearCache(client);
                return;
            }

            // --- Detection of Triggers ---
            boolean rawAttack = client.field_1690.field_1886.method_1434() && client.field_1692 instanceof class_1309 le && le.field_6235 > 0;
            boolean rawHurt = client.field_1724.field_6235 > 0;

            // Отбрасываем свежие удары без источника урона (фантомные попадания)
            if (filterGhostHits && rawHurt && client.field_1724.field_6235 == 10 && client.field_1724.method_6081() == null) {
                rawHurt = false;
            }

            class_1297 rawAttackerCandidate = null;
            class_1282 latestDamage = client.field_1724.method_6081();
            boolean projectileTriggered = false;

            // A hurt whose method_5526 is a class_1676 or class_1536 counts as a projectile hit.
            // method_5529 becomes the attacker candidate and may be null.
            if (rawHurt && latestDamage != null && (latestDamage.method_5526() instanceof class_1676 || latestDamage.method_5526() instanceof class_1536)) {
                projectileTriggered = true;
                rawAttackerCandidate = latestDamage.method_5529();
            }

            // Собственный снаряд не запускает музыку
            if (rawAttackerCandidate != null && rawAttackerCandidate.equals(client.field_1724)) {
                projectileTriggered = false;
                rawHurt = false;
            }

            // --- Enhanced Threat Radar Radius ---
            if (enhanceRadarRadius && !rawAttack && !rawHurt && !projectileTriggered) {
                double r = 64.0D;
                class_238 scanBox = client.field_1724.method_5829().method_1009(r, r, r);
                List<class_1297> dangerousEntities = client.field_1687.method_8390(class_1297.class, scanBox,
                        e -> e instanceof class_1510 || e instanceof class_1528 || e instanceof class_7260);

                if (!dangerousEntities.isEmpty()) {
                    rawAttackerCandidate = dangerousEntities.get(0);
                    rawHurt = true;
                }
            }

            // --- Online Adapter Evaluation ---
            if (enableOnlineAdapter) {
                // This overwrites the user's filter setting on every tick. The Multi-Filter block
                // below stays skipped anyway, because it requires the adapter to be off.
                isFilterEnabled = true;

                if (rawAttack && isTeamFriendly(client.field_1724, client.field_1692)) {
                    rawAttack = false;
                }
                // A projectile from a teammate clears both flags, so it cannot start combat
                // through the hurt path either.
                if (projectileTriggered && rawAttackerCandidate != null && isTeamFriendly(client.field_1724, rawAttackerCandidate)) {
                    projectileTriggered = false;
                    rawHurt = false;
                }

                // Hits that the ghost-hit, own-projectile or friendly steps above cleared stay
                // cleared.
                if (aggressiveProjectileScan && client.field_1724.field_6235 > 0 && rawHurt && !projectileTriggered && latestDamage != null) {
                    if (latestDamage.method_49708(class_8111.field_42321) || latestDamage.method_49708(class_8111.field_42328)) {
                        projectileTriggered = true;
                    }
                }
            }

            // --- Multi-Filter Shield ---
            if (isFilterEnabled && !enableOnlineAdapter) {
                boolean isValidAttackTarget = client.field_1692 instanceof class_1569 || (isPvpEnabled && client.field_1692 instanceof class_1657);
                if (rawAttack && !isValidAttackTarget) rawAttack = false;

                // Projectile hits are exempt. A hurt whose damage type is in this set does not
                // start combat.
                if (rawHurt && latestDamage != null && !projectileTriggered) {
                    boolean isEnvironmental = latestDamage.method_49708(class_8111.field_42335)
                            || latestDamage.method_49708(class_8111.field_51566)
                            || latestDamage.method_49708(class_8111.field_42337)
                            || latestDamage.method_49708(class_8111.field_42338)
                            || latestDamage.method_49708(class_8111.field_42339)
                            || latestDamage.method_49708(class_8111.field_42345)
                            || latestDamage.method_49708(class_8111.field_42342)
                            || latestDamage.method_49708(class_8111.field_42354);

                    if (isExplosionFiltered) {
                        isEnvironmental = isEnvironmental || latestDamage.method_49708(class_8111.field_42331) || latestDamage.method_49708(class_8111.field_42332);
                    }
                    if (isEnvironmental) rawHurt = false;
                }
            }

            // Определяем сущность-источник боя для выбора трека (по умолчанию — найденная ранее)
            class_1297 triggerEntity = rawAttackerCandidate;
            if (rawAttack && (client.field_1692 instanceof class_1569 || (isPvpEnabled && client.field_1692 instanceof class_1657))) {
                triggerEntity = client.field_1692;
            } else if (rawHurt && latestDamage != null && !projectileTriggered && (latestDamage.method_5529() instanceof class_1569 || (isPvpEnabled && latestDamage.method_5529() instanceof class_1657))) {
                triggerEntity = latestDamage.method_5529();
            }

            boolean isCombatTriggered = false;
            // Hearts are health / 2, so the default 7.0 means health 14 or less keeps combat on.
            if (enableHealthThresholdMode) {
                float currentHearts = client.field_1724.method_6032() / 2.0f;
                if (currentHearts <= triggerHealthHearts) isCombatTriggered = true;
            } else {
                isCombatTriggered = rawAttack || rawHurt || (isRangedTriggerEnabled && projectileTriggered);
            }

            if (isCombatTriggered) {
                // Each trigger restarts the full window, so continuous fighting never lets the
                // countdown reach the fade-out.
                combatTimer = combatDurationSeconds * 20;
                if (enablePingBuffer) pingBufferTicks = 6;

                // A track is chosen only when none is playing, so retriggers keep the current
                // track.
                if (!isPlaying) {
                    int targetTrack = 1;

                    if (enableBossPriority && triggerEntity != null && (triggerEntity instanceof class_1510 || triggerEntity instanceof class_1528 || triggerEntity instanceof class_7260)) {
                        // With boss track 5 and trackCount 3, track 3 plays.
                        targetTrack = Math.min(bossTrackNumber, trackCount);
                    } else if (triggerEntity != null) {
                        class_2960 mobId = class_7923.field_41177.method_10221(triggerEntity.method_5864());
                        Integer mappedTrack = mobTrackMap.get(mobId.toString());
                        // A mapped track above trackCount falls through to a random pick, or to
                        // track 1 when random is off.
                        if (mappedTrack != null && mappedTrack <= trackCount) targetTrack = mappedTrack;
                        else if (isRandomEnabled) targetTrack = RANDOM.nextInt(trackCount) + 1;
                    } else if (isRandomEnabled) {
                        targetTrack = RANDOM.nextInt(trackCount) + 1;
                    }

                    lastPlayedTrackNumber = targetTrack;

                    try {
                        // Removes the instance kept from a previous combat with resume on before
                        // creating the new one.
                        if (currentSoundInstance != null) client.method_1483().method_4870(currentSoundInstance);
                        // The sound id is built from the mod id and combat_music_ plus the track
                        // number, so track 3 uses combat_music_3.
                        class_2960 soundId = class_2960.method_60655(SelmeDor.MOD_ID, "combat_music_" + targetTrack);
                        class_3414 soundEvent = class_3414.method_47908(soundId);

                        fadeInTotalTicksCache = getEffectiveFadeInTicks();
                        fadeInTicksRemaining = isFadeInEnabled ? fadeInTotalTicksCache : 0;
                        // With fade-in at 20 percent and a 100 percent cap the instance starts at
                        // 0.2. Without fade-in it starts at the cap. The low-health boost is
                        // applied only once setInstanceVolume runs.
                        float startVolume = (isFadeInEnabled && fadeInTotalTicksCache > 0) ? fadeInStartVolumePercent / 100.0f : 1.0f;

                        currentSoundInstance = new FadeableSoundInstance(soundEvent, startVolume * (maxVolumePercent / 100.0f), 1.0f);

                        // Only the tick counter is restored onto the new instance.
                        if (isResumeEnabled && trackProgressCache.containsKey(targetTrack)) {
                            currentSoundInstance.setTicksElapsed(trackProgressCache.get(targetTrack));
                        }

                        client.method_1483().method_4873(currentSoundInstance);
                        isPlaying = true;
                        isPausedInBackground = false;
                    } catch (Exception e) { e.printStackTrace(); }
                } else {
                    // A retrigger after the fade-in has finished resets to full volume, which
                    // undoes a fade-out already under way.
                    if (fadeInTicksRemaining <= 0) setInstanceVolume(1.0f);
                }
            }

            if (isPlaying) {
                if (isDuckingEnabled) client.method_1538().method_4859();

                if (currentSoundInstance != null) {
                    currentSoundInstance.incrementTicks();
                    // Progress is stored every tick, so a resume picks up the latest count.
                    trackProgressCache.put(lastPlayedTrackNumber, currentSoundInstance.getTicksElapsed());
                }

                if (isFadeInEnabled && fadeInTicksRemaining > 0 && currentSoundInstance != null) {
                    float startVol = fadeInStartVolumePercent / 100.0f;
                    // Progress rises from 0 as the remaining ticks fall. For example with total 40
                    // and start 0.2: remaining 40 gives 0.2, remaining 20 gives 0.2 + 0.8 * 0.5 =
                    // 0.6, and remaining 1 gives 0.98.
                    float progress = fadeInTotalTicksCache > 0 ? 1.0f - ((float) fadeInTicksRemaining / fadeInTotalTicksCache) : 1.0f;
                    setInstanceVolume(startVol + (1.0f - startVol) * progress);
                    fadeInTicksRemaining--;
                }

                if (combatTimer > 0) {
                    combatTimer--;
                    int fadeOutTicksActual = isFadeOutEnabled ? getEffectiveFadeOutTicks() : 0;
                    // The fade-out starts only after the fade-in has finished. For example with 60
                    // fade-out ticks and combatTimer at 30, the normalized volume is 0.5.
                    if (isFadeOutEnabled && combatTimer <= fadeOutTicksActual && fadeOutTicksActual > 0 && currentSoundInstance != null && fadeInTicksRemaining <= 0) {
                        setInstanceVolume((float) combatTimer / fadeOutTicksActual);
                    }
                    // Shows the remaining seconds with one decimal, so 150 ticks shows 7.5.
                    if (showTimer) client.field_1724.method_7353(class_2561.method_43470("§⚔ §eCombat Countdown: §c" + String.format("%.1f", combatTimer / 20.0) + "s"), true);
                }

                if (combatTimer <= 0) {
                    // With the ping buffer on, playback continues for up to 6 more ticks before
                    // stopping.
                    if (pingBufferTicks > 0 && enablePingBuffer) {
                        pingBufferTicks--;
                    } else {
                        isPlaying = false;
                        if (currentSoundInstance != null) {
                            // With resume on, the instance and the cache are kept. Otherwise the
                            // instance is dropped and every track's progress is wiped, so all
                            // tracks restart from zero.
                            if (isResumeEnabled) {
                                trackProgressCache.put(lastPlayedTrackNumber, currentSoundInstance.getTicksElapsed());
                                currentSoundInstance.stopSound();
                                client.method_1483().method_4870(currentSoundInstance);
                            } else {
                                currentSoundInstance.stopSound();
                                client.method_1483().method_4870(currentSoundInstance);
                                currentSoundInstance = null;
                                trackProgressCache.clear();
                            }
                        }
                        isPausedInBackground = true;
                    }
                }
            }
        });
    }

    /**
     * Builds the cloth-config screen. Each entry's save consumer writes its static field, and the
     * saving runnable then reconciles the fade lengths and saves. Fade-in duration and start
     * volume, the boss settings and the chat-message toggle have no entry here.
     */
    private class_437 createConfigScreen(class_437 parent) {
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(class_2561.method_30163("§6⚔ Wars & Sounds: Ultimate Edition"));

        ConfigEntryBuilder entryBuilder = builder.entryBuilder();

        ConfigCategory basic = builder.getOrCreateCategory(class_2561.method_30163("§a1. Master Settings"));
        basic.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("Mute Audio System"), isModMuted).setDefaultValue(false).setTooltip(class_2561.method_30163("Completely enables or disables the entire combat music engine system.")).setSaveConsumer(newValue -> isModMuted = newValue).build());
        basic.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("Universal Smart Resume"), isResumeEnabled).setDefaultValue(true).setTooltip(class_2561.method_30163("Saves current track timestamps upon combat exit so tracks resume seamlessly next time.")).setSaveConsumer(newValue -> isResumeEnabled = newValue).build());
        basic.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("Shuffled Random Tracks"), isRandomEnabled).setDefaultValue(true).setTooltip(class_2561.method_30163("Shuffles your entire sound directory database randomly during engagement scenarios.")).setSaveConsumer(newValue -> isRandomEnabled = newValue).build());
        basic.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("Duck Native Music"), isDuckingEnabled).setDefaultValue(true).setTooltip(class_2561.method_30163("Automatically suppresses standard Minecraft background ambiance while combat tracks play.")).setSaveConsumer(newValue -> isDuckingEnabled = newValue).build());
        basic.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("Show HUD Countdown"), showTimer).setDefaultValue(false).setTooltip(class_2561.method_30163("Displays a live ticking action countdown tracker directly over your overlay display.")).setSaveConsumer(newValue -> showTimer = newValue).build());

        ConfigCategory onlineCategory = builder.getOrCreateCategory(class_2561.method_30163("§b2. Online Network Adapter"));
        onlineCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("Enable Online Network Adapter"), enableOnlineAdapter).setDefaultValue(true).setTooltip(class_2561.method_30163("Compensates server ping vectors on multiplayers to prevent falsified audio activations.")).setSaveConsumer(newValue -> enableOnlineAdapter = newValue).build());
        onlineCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("Block Friendly Fire Triggers"), blockFriendlyFireMusic).setDefaultValue(true).setTooltip(class_2561.method_30163("Intercepts and ignores any hits initiated by or taken from structural party teammates.")).setSaveConsumer(newValue -> blockFriendlyFireMusic = newValue).build());
        onlineCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("Aggressive Projectile Packet Tracer"), aggressiveProjectileScan).setDefaultValue(true).setTooltip(class_2561.method_30163("Forces packet validations for invisible incoming ranged projectile interactions.")).setSaveConsumer(newValue -> aggressiveProjectileScan = newValue).build());
        onlineCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("Dynamic High-Ping Packet Buffer"), enablePingBuffer).setDefaultValue(true).setTooltip(class_2561.method_30163("Prevents audio micro-stuttering or abrupt halts caused by high server latency spikes.")).setSaveConsumer(newValue -> enablePingBuffer = newValue).build());
        onlineCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("Filter Ghost Packet Hits"), filterGhostHits).setDefaultValue(true).setTooltip(class_2561.method_30163("Ignores artificial checks dispatched by aggressive server anti-cheat monitors.")).setSaveConsumer(newValue -> filterGhostHits = newValue).build());
        onlineCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("Enhance Threat Radar Radius"), enhanceRadarRadius).setDefaultValue(true).setTooltip(class_2561.method_30163("Expands danger scan parameters to a massive 64-block sphere for epic bosses and fireballs.")).setSaveConsumer(newValue -> enhanceRadarRadius = newValue).build());

        ConfigCategory advanced = builder.getOrCreateCategory(class_2561.method_30163("§63. Combat Filters"));
        advanced.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("Environmental Multi-Filter"), isFilterEnabled).setDefaultValue(true).setTooltip(class_2561.method_30163("Blocks music activation stemming from fall damages, lava immersion, cacti, or standard fires.")).setSaveConsumer(newValue -> isFilterEnabled = newValue).build());
        advanced.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("Intercept Projectile Ranged Hits"), isRangedTriggerEnabled).setDefaultValue(true).setTooltip(class_2561.method_30163("Instantly engages musical dynamics the exact millisecond an arrow or fishing rod lands.")).setSaveConsumer(newValue -> isRangedTriggerEnabled = newValue).build());
        advanced.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("Include PvP Players"), isPvpEnabled).setDefaultValue(true).setTooltip(class_2561.method_30163("Enables full identification parameters for competitive interactions with actual players.")).setSaveConsumer(newValue -> isPvpEnabled = newValue).build());
        advanced.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("Filter Map Explosions"), isExplosionFiltered).setDefaultValue(true).setTooltip(class_2561.method_30163("Classifies TNT and creeper blowouts as structural environmental maps rather than active combat.")).setSaveConsumer(newValue -> isExplosionFiltered = newValue).build());

        ConfigCategory healthCategory = builder.getOrCreateCategory(class_2561.method_30163("§c4. Health & Immersion"));
        healthCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("Activate Heart Threshold State"), enableHealthThresholdMode).setDefaultValue(false).setTooltip(class_2561.method_30163("Restricts triggers until your active health bar officially drops beneath custom allocations.")).setSaveConsumer(newValue -> enableHealthThresholdMode = newValue).build());
        healthCategory.addEntry(entryBuilder.startFloatField(class_2561.method_30163("Music Trigger Margin (Hearts)"), triggerHealthHearts).setDefaultValue(7.0f).setMin(1.0f).setMax(10.0f).setTooltip(class_2561.method_30163("Maximum heart count thresholds required before threshold activation systems process.")).setSaveConsumer(newValue -> triggerHealthHearts = newValue).build());
        healthCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("Low Health Intensity Gain"), enableLowHealthIntensity).setDefaultValue(true).setTooltip(class_2561.method_30163("Dynamically magnifies track volume and audio depths when entering low vital spectrums.")).setSaveConsumer(newValue -> enableLowHealthIntensity = newValue).build());
        healthCategory.addEntry(entryBuilder.startFloatField(class_2561.method_30163("Danger Zone Limit (Hearts)"), lowHealthThresholdHearts).setDefaultValue(4.0f).setMin(1.0f).setMax(10.0f).setTooltip(class_2561.method_30163("Specifies the dangerous heart boundary parameters that initiate adaptive volume modifications.")).setSaveConsumer(newValue -> lowHealthThresholdHearts = newValue).build());
        healthCategory.addEntry(entryBuilder.startIntSlider(class_2561.method_30163("Danger Volume Boost Multiplier (%)"), lowHealthVolumeBoostPercent, 5, 50).setDefaultValue(30).setTooltip(class_2561.method_30163("The calculation percentage added linearly on top of maximum ceilings during emergencies.")).setSaveConsumer(newValue -> lowHealthVolumeBoostPercent = newValue).build());

        ConfigCategory ultra = builder.getOrCreateCategory(class_2561.method_30163("§d5. Ultra Curve Settings"));
        ultra.addEntry(entryBuilder.startIntSlider(class_2561.method_30163("Combat Expiration Window (Sec)"), combatDurationSeconds, 1, 60).setDefaultValue(10).setTooltip(class_2561.method_30163("Defines total sequence durations that tracks sustain after the ultimate threat vector clears.")).setSaveConsumer(newValue -> combatDurationSeconds = newValue).build());
        ultra.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("Enable Linear Fade-Out"), isFadeOutEnabled).setDefaultValue(true).setTooltip(class_2561.method_30163("Gradually diminishes acoustics linearly instead of causing abrupt cuts.")).setSaveConsumer(newValue -> isFadeOutEnabled = newValue).build());
        // The slider allows 2 to 6 seconds while combat may be 1 second. For example combat 1 with
        // fade-out 2 gives 40 > 20, so on save the fade-out becomes 1.
        ultra.addEntry(entryBuilder.startIntSlider(class_2561.method_30163("Fade-Out Curves (Seconds)"), fadeOutSeconds, 2, 6).setDefaultValue(3).setTooltip(class_2561.method_30163("Total time increments allocated for down-fading operations.")).setSaveConsumer(newValue -> fadeOutSeconds = newValue).build());
        ultra.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("Enable Linear Fade-In"), isFadeInEnabled).setDefaultValue(true).setTooltip(class_2561.method_30163("Slowly elevates acoustic curves upon initialization sequence to maximize theatrical depth.")).setSaveConsumer(newValue -> isFadeInEnabled = newValue).build());
        ultra.addEntry(entryBuilder.startIntSlider(class_2561.method_30163("Global Volume Cap Limiter (%)"), maxVolumePercent, 10, 100).setDefaultValue(100).setTooltip(class_2561.method_30163("Restricts highest amplitude capabilities outputted by this modification framework.")).setSaveConsumer(newValue -> maxVolumePercent = newValue).build());
        ultra.addEntry(entryBuilder.startIntSlider(class_2561.method_30163("Total Workspace Asset Count"), trackCount, 1, 20).setDefaultValue(5).setTooltip(class_2561.method_30163("Establishes the absolute maximum sound array boundary inside your assets workspace folder.")).setSaveConsumer(newValue -> trackCount = newValue).build());
        // This toggle always opens as false. Saving it as true calls resetAllToDefaults, and the
        // toggle is not itself stored.
        ultra.addEntry(entryBuilder.startBooleanToggle(class_2561.method_30163("§4[RESET ALL] Restore Default Profiles"), false).setDefaultValue(false).setTooltip(class_2561.method_30163("Wipes custom configurations and returns constants to factory presets instantly.")).setSaveConsumer(triggered -> { if (triggered) { resetAllToDefaults(); } }).build());

        // Reconciling runs before saving, so the stored fade lengths always fit the combat window.
        builder.setSavingRunnable(() -> {
            validateAndReconcileSettings();
            ConfigManager.saveMainConfig();
        });
        return builder.build();
    }

    /**
     * A sound instance whose volume can be changed after creation and whose finished state is set
     * by hand. Its tick count only moves when the tick handler calls incrementTicks.
     */
    @Environment(EnvType.CLIENT)
    public static class FadeableSoundInstance extends class_1109 implements class_1117 {
        private boolean isDone = false;
        private int ticksElapsed = 0;

        /**
         * The volume passed in already includes the cap; the low-health boost is not part of it.
         */
        public FadeableSoundInstance(class_3414 soundEvent, float volume, float pitch) {
            super(soundEvent.comp_3319(), class_3419.field_15250, volume, pitch, class_5819.method_43047(), true, 0, class_1113.class_1114.field_5478, 0.0, 0.0, 0.0, false);
        }

        /**
         * Nothing clears isDone, so a stopped instance is never reused, and every track start
         * creates a new one.
         */
        @Override public boolean method_4793() { return isDone; }
        @Override public void method_16896() {}
        public void incrementTicks() { this.ticksElapsed++; }
        public int getTicksElapsed() { return this.ticksElapsed; }
        public void setTicksElapsed(int ticks) { this.ticksElapsed = ticks; }
        /**
         * No clamping happens here; setInstanceVolume clamps to 1 before calling.
         */
        public void changeVolume(float newVolume) { this.field_5442 = newVolume; }
        public void stopSound() { this.isDone = true; }
    }
}

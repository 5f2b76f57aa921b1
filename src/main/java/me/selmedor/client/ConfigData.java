/*
 * Plain holder for one full set of client settings, which ConfigManager copies to and from the
 * live statics and writes as JSON. Any field missing from a file keeps the default set here,
 * because Gson fills in an object made by the no-argument constructor.
 */
package me.selmedor.client;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ConfigData {
    public boolean showTimer = false;
    public boolean showChatMessages = false;
    public boolean isFilterEnabled = true;
    public boolean isModMuted = false;
    public boolean isResumeEnabled = true;
    public boolean isRandomEnabled = true;
    public boolean isDuckingEnabled = true;
    public boolean isPvpEnabled = true;
    public boolean isExplosionFiltered = true;

    public int combatDurationSeconds = 10;
    public boolean isFadeOutEnabled = true;
    public int fadeOutSeconds = 3;
    public boolean isFadeInEnabled = true;
    public int fadeInStartVolumePercent = 3;
    public int fadeInDurationSeconds = 2;

    public int maxVolumePercent = 100;
    public int trackCount = 5;
    public Map<String, Integer> mobTrackMap = new HashMap<>();
}

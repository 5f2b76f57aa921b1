// Stand-in for Minecraft's SoundManager (class_1144): plays sounds that sounds.json names and whose file exists.
package net.minecraft;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class class_1144 {
    public final List<class_1113> playing = new ArrayList<>();

    public void method_4873(class_1113 sound) {
        class_2960 id = sound.method_4775();
        if (!resolves(id)) {
            System.out.println("[sound] unknown sound " + id);
            return;
        }
        playing.add(sound);
        System.out.println("[sound] play " + id + " volume " + volume(sound));
    }

    public void method_4870(class_1113 sound) {
        if (playing.remove(sound)) System.out.println("[sound] stop " + sound.method_4775());
    }

    public void tick() {
        for (class_1113 sound : new ArrayList<>(playing)) {
            if (sound instanceof class_1117 tickable) {
                tickable.method_16896();
                if (tickable.method_4793()) playing.remove(sound);
            }
        }
    }

    public static String volume(class_1113 sound) { return String.format(Locale.ROOT, "%.2f", sound.method_4781()); }

    /** True when assets/NS/sounds.json has the event and its first sound file is in assets/NS/sounds/. */
    private static boolean resolves(class_2960 id) {
        ClassLoader loader = class_1144.class.getClassLoader();
        // Reads sounds.json from the classpath on every play and checks only its first entry,
        // whereas Minecraft's SoundManager resolves sound events from sounds it loaded when
        // resources last reloaded.
        try (InputStream in = loader.getResourceAsStream("assets/" + id.namespace() + "/sounds.json")) {
            if (in == null) return false;
            JsonObject events = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            if (!events.has(id.path())) return false;
            JsonElement first = events.getAsJsonObject(id.path()).getAsJsonArray("sounds").get(0);
            class_2960 file = class_2960.parse(first.isJsonObject() ? first.getAsJsonObject().get("name").getAsString() : first.getAsString());
            return loader.getResource("assets/" + file.namespace() + "/sounds/" + file.path() + ".ogg") != null;
        } catch (Exception e) {
            return false;
        }
    }
}

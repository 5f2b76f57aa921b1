// Stand-in for Minecraft's client main class together with Fabric Loader's start: it loads the mods that
// fabric.mod.json names, puts the player in a world, then runs client ticks and hands on the player's input
// lines read from standard input (see README).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1113;
import net.minecraft.class_1144;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_638;

public class Main {
    private static final CommandDispatcher<FabricClientCommandSource> COMMANDS = new CommandDispatcher<>();
    private static class_310 client;
    private static String username = "Player";
    private static class_342 focused;

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        start(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) input(line);
    }

    /** Takes --gameDir DIR and --username NAME, loads the mod's entrypoints (main, then client) and joins a world. */
    public static void start(String... args) throws Exception {
        File gameDir = new File(".");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--gameDir")) gameDir = new File(args[i + 1]);
            if (args[i].equals("--username")) username = args[i + 1];
        }
        client = new class_310(gameDir);
        JsonObject mod = JsonParser.parseReader(new InputStreamReader(
                Main.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (String kind : new String[] {"main", "client"}) {
            if (!entrypoints.has(kind)) continue;
            for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
                // Only plain class-name strings work here, whereas Fabric Loader also accepts
                // entrypoint objects with an adapter and value.
                Object entrypoint = Class.forName(name.getAsString()).getDeclaredConstructor().newInstance();
                if (kind.equals("main")) ((ModInitializer) entrypoint).onInitialize();
                else ((ClientModInitializer) entrypoint).onInitializeClient();
            }
        }
        // Commands register once at start with null registry access here, whereas Fabric API
        // registers them on joining a world and passes the client's registry access.
        ClientCommandRegistrationCallback.EVENT.invoker().register(COMMANDS, null);
        System.out.println("[game] loaded " + mod.get("id").getAsString());
        join();
    }

    public static void input(String line) {
        String[] words = line.trim().split(" ", 2);
        String arg = words.length > 1 ? words[1].trim() : "";
        boolean inWorld = client.field_1724 != null;
        try {
            switch (words[0]) {
                case "" -> { }
                case "tick" -> tick(arg.isEmpty() ? 1 : Integer.parseInt(arg));
                case "press" -> {
                    for (class_304 key : KeyBindingHelper.BINDINGS) if (key.code == Character.toUpperCase(arg.charAt(0))) key.press();
                }
                case "screen" -> showScreen();
                case "click" -> click(Integer.parseInt(arg));
                case "type" -> { if (focused != null) focused.method_1852(arg); }
                case "join" -> join();
                case "leave" -> {
                    client.field_1724 = null;
                    client.field_1687 = null;
                    client.field_1692 = null;
                }
                case "health", "spawn", "attack", "hurt" -> {
                    if (inWorld) world(words[0], arg);
                    else System.out.println("[game] not in a world");
                }
                default -> {
                    if (!line.startsWith("/")) System.out.println("[game] unknown input: " + line);
                    else COMMANDS.execute(line.substring(1), new FabricClientCommandSource());
                }
            }
        } catch (IllegalArgumentException e) {
            System.out.println((line.startsWith("/") ? "[chat] " : "[game] ") + e.getMessage());
        }
    }

    private static void join() {
        class_638 world = new class_638();
        class_1657 player = (class_1657) class_1299.create("player");
        player.name = username;
        world.entities.add(player);
        client.field_1687 = world;
        client.field_1724 = player;
        client.field_1692 = null;
    }

    private static void world(String what, String arg) {
        class_1657 player = client.field_1724;
        switch (what) {
            case "health" -> player.setHealth(Float.parseFloat(arg));
            case "spawn" -> {
                int space = arg.lastIndexOf(' ');
                boolean far = space > 0 && arg.substring(space + 1).matches("[0-9.]+");
                spawn(far ? arg.substring(0, space) : arg, far ? Double.parseDouble(arg.substring(space + 1)) : 3);
            }
            case "attack" -> {
                class_1297 target = spawn(arg, 3);
                if (target instanceof class_1309 living) living.field_6235 = 10;
                client.field_1692 = target;
                client.field_1690.field_1886.setPressed(true);
            }
            default -> {
                if (arg.isEmpty()) {
                    player.hurt(null);
                    return;
                }
                String[] parts = arg.split(" ", 2);
                class_1297 attacker = parts.length < 2 ? null : parts[1].equals("self") ? player : spawn(parts[1], 3);
                class_1297 direct = parts[0].equals("arrow") ? spawn("arrow", 1) : parts[0].equals("thrown") ? spawn("fishing_bobber", 1) : attacker;
                player.hurt(new class_1282(class_2960.method_60655("minecraft", parts[0]), direct, attacker));
            }
        }
    }

    /** Puts a new entity (NAME, or player:NAME) in the world, that many blocks from the player. */
    private static class_1297 spawn(String spec, double blocks) {
        class_1297 entity = class_1299.create(spec.startsWith("player:") ? "player" : spec);
        if (entity == null) throw new IllegalArgumentException("Unknown entity: " + spec);
        if (entity instanceof class_1657 other) other.name = spec.substring("player:".length());
        entity.x = client.field_1724.x + blocks;
        client.field_1687.entities.add(entity);
        return entity;
    }

    private static void tick(int count) {
        for (int i = 0; i < count; i++) {
            if (client.field_1755 != null) client.field_1755.method_25393();
            // The end-tick event fires here before the world and sound manager tick, whereas in
            // Minecraft it comes after them, at the close of the client tick.
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            if (client.field_1687 != null) client.field_1687.tick();
            client.method_1483().tick();
            // Releasing the attack key after every tick means an attack input holds it for exactly
            // one tick, whereas in Minecraft the key stays pressed while the button is held.
            client.field_1690.field_1886.setPressed(false);
        }
        for (class_1113 sound : client.method_1483().playing) {
            System.out.println("[sound] playing " + sound.method_4775() + " volume " + class_1144.volume(sound));
        }
    }

    private static void showScreen() {
        class_437 screen = client.field_1755;
        System.out.println("[screen] " + (screen == null ? "none" : screen.field_22785.getString()));
        if (screen == null) return;
        int n = 1;
        for (Object widget : screen.widgets) {
            if (widget instanceof class_4185 button) System.out.println("[" + n++ + "] button " + button.label.getString());
            else if (widget instanceof class_342 field) System.out.println("[" + n++ + "] field " + field.label.getString() + ": " + field.method_1882());
        }
        class_332 context = new class_332();
        screen.method_25394(context, 0, 0, 0);
        for (String text : context.texts) System.out.println("[text] " + text);
    }

    private static void click(int n) {
        class_437 screen = client.field_1755;
        Object widget = screen == null || n < 1 || n > screen.widgets.size() ? null : screen.widgets.get(n - 1);
        if (widget instanceof class_4185 button) button.click();
        else if (widget instanceof class_342 field) focused = field;
    }
}

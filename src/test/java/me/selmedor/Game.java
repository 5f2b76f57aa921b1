/*
 * Runs the game for tests: start launches it in a game folder, run feeds it input lines, and both
 * return whatever it printed, gathered by capture from System.out. The folder last started is kept
 * in dir, and config reads from it.
 */
package me.selmedor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

/** Drives the stand-in game with the README's input lines and returns what it printed. */
public final class Game {
    public static Path dir;

    /** Starts the game in a new, empty game folder. */
    public static String start(String... args) throws Exception {
        // Each call makes a new, empty temp folder, so settings from earlier starts are not seen.
        dir = Files.createTempDirectory("warsandasounds");
        return start(dir, args);
    }

    public static String start(Path gameDir, String... args) throws Exception {
        dir = gameDir;
        // Puts --gameDir and the folder first, followed by the caller's arguments unchanged.
        String[] all = new String[args.length + 2];
        all[0] = "--gameDir";
        all[1] = gameDir.toString();
        System.arraycopy(args, 0, all, 2, args.length);
        return capture(() -> Main.start(all));
    }

    public static String run(String... lines) throws Exception {
        return capture(() -> { for (String line : lines) Main.input(line); });
    }

    /** The text of a file in config/warsandasounds, or null when there is none. */
    public static String config(String file) throws Exception {
        Path path = dir.resolve("config/warsandasounds").resolve(file);
        return Files.exists(path) ? Files.readString(path) : null;
    }

    public interface Action { void run() throws Exception; }

    /**
     * System.out is swapped for a buffer and put back in finally, even when the action throws;
     * output is returned only on success, and a capture made inside another keeps its lines out of
     * the outer one.
     */
    public static String capture(Action action) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}

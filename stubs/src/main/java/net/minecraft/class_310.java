// Stand-in for Minecraft's MinecraftClient (class_310): the client's player, world, screen, options and sound.
package net.minecraft;

import java.io.File;

public class class_310 {
    private static class_310 instance;

    public class_1657 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public class_1297 field_1692;
    public final File field_1697;
    public final class_327 textRenderer = new class_327();
    private final class_1144 soundManager = new class_1144();
    private final class_1142 musicTracker = new class_1142();

    public class_310(File runDirectory) {
        this.field_1697 = runDirectory;
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    public class_1144 method_1483() { return soundManager; }

    public class_1142 method_1538() { return musicTracker; }

    /** Opens a screen at 427 x 240, or closes the open one when given null. */
    public void method_1507(class_437 screen) {
        // Null just closes here, whereas Minecraft shows the title screen outside a world, or the
        // death screen for a dead player.
        field_1755 = screen;
        if (screen == null) {
            System.out.println("[screen] none");
            return;
        }
        System.out.println("[screen] " + screen.field_22785.getString());
        screen.open(this, 427, 240);
    }
}

// Stand-in for Minecraft's MusicTracker (class_1142): the game's own background music.
package net.minecraft;

public class class_1142 {
    private boolean playing = true;

    public void method_4859() {
        // Here this only prints and clears a flag, whereas Minecraft's MusicTracker also stops the
        // music sound that is playing.
        if (playing) System.out.println("[music] background music stopped");
        playing = false;
    }
}

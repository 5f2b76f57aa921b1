// Stand-in for Minecraft's KeyBinding (class_304): counts presses and knows whether it is held.
package net.minecraft;

public class class_304 {
    public final int code;
    private int timesPressed;
    private boolean pressed;

    /**
     * Here the name, type and category are ignored, whereas Minecraft's KeyBinding keeps them.
     */
    public class_304(String translationKey, class_3675.class_307 type, int code, String category) { this.code = code; }

    /** True once per press. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public boolean method_1434() { return pressed; }

    public void press() { timesPressed++; }

    public void setPressed(boolean pressed) { this.pressed = pressed; }
}

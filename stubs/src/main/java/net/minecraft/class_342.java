// Stand-in for Minecraft's TextFieldWidget (class_342): a label, a text and its max length.
package net.minecraft;

public class class_342 {
    public final class_2561 label;
    private String text = "";
    private int maxLength = 32;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 label) { this.label = label; }

    /**
     * Here longer existing text is kept, whereas Minecraft truncates it to the new length.
     */
    public void method_1880(int maxLength) { this.maxLength = maxLength; }

    public String method_1882() { return text; }

    public void method_1852(String text) { this.text = text.length() > maxLength ? text.substring(0, maxLength) : text; }
}

// Stand-in for Minecraft's DrawContext (class_332): collects the texts drawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> texts = new ArrayList<>();

    /**
     * Here position and color are ignored and only the string is recorded, whereas Minecraft draws
     * it.
     */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) { texts.add(text.getString()); }
}

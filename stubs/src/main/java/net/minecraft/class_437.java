// Stand-in for Minecraft's Screen (class_437): a title, a size and the widgets added in init.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    public final class_2561 field_22785;
    public int field_22789, field_22790;
    public class_310 field_22787;
    public class_327 field_22793;
    public final List<Object> widgets = new ArrayList<>();

    protected class_437(class_2561 title) { this.field_22785 = title; }

    /** What setScreen does: hand over the client, the size and the text renderer, then run init. */
    public void open(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        field_22793 = client.textRenderer;
        method_37067();
        method_25426();
    }

    protected void method_25426() {}

    protected void method_37067() { widgets.clear(); }

    protected <T> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void method_25393() {}

    /**
     * Here nothing is drawn, not even added widgets, whereas Minecraft's Screen renders its
     * drawables.
     */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {}

    public boolean method_25421() { return true; }
}

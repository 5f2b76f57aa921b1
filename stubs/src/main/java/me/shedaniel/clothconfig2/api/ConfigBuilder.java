// Stand-in for Cloth Config's ConfigBuilder and its screen: one widget per entry, then Save & Quit and Cancel.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class ConfigBuilder {
    private class_437 parent;
    private class_2561 title = class_2561.method_43470("");
    private Runnable savingRunnable = () -> {};
    private final List<ConfigCategory> categories = new ArrayList<>();

    public static ConfigBuilder create() { return new ConfigBuilder(); }

    public ConfigBuilder setParentScreen(class_437 parent) { this.parent = parent; return this; }

    public ConfigBuilder setTitle(class_2561 title) { this.title = title; return this; }

    public ConfigEntryBuilder entryBuilder() { return new ConfigEntryBuilder(); }

    public ConfigCategory getOrCreateCategory(class_2561 name) {
        for (ConfigCategory c : categories) if (c.name.getString().equals(name.getString())) return c;
        ConfigCategory category = new ConfigCategory(name);
        categories.add(category);
        return category;
    }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) { this.savingRunnable = savingRunnable; return this; }

    public class_437 build() { return new Screen(); }

    private class Screen extends class_437 {
        private final List<String> errors = new ArrayList<>();

        Screen() { super(title); }

        @Override
        protected void method_25426() {
            for (ConfigCategory category : categories) {
                for (ConfigEntryBuilder.Entry<?> entry : category.entries) {
                    if (entry.widget == null) entry.widget = widgetFor(entry);
                    method_37063(entry.widget);
                }
            }
            method_37063(class_4185.method_46430(class_2561.method_43470("Save & Quit"), b -> save()).method_46434(0, 0, 150, 20).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> field_22787.method_1507(parent)).method_46434(0, 0, 150, 20).method_46431());
        }

        private Object widgetFor(ConfigEntryBuilder.Entry<?> entry) {
            String name = entry.name.getString();
            if (entry.value instanceof Boolean on) {
                return class_4185.method_46430(class_2561.method_43470(name + ": " + on), b -> {
                    boolean flipped = !b.label.getString().endsWith(": true");
                    b.label = class_2561.method_43470(name + ": " + flipped);
                }).method_46434(0, 0, 150, 20).method_46431();
            }
            class_342 field = new class_342(field_22793, 0, 0, 150, 20, entry.name);
            field.method_1852(String.valueOf(entry.value));
            return field;
        }

        /** The entry's value as its widget holds it, or null (with an error noted) when it can't be saved. */
        private Object read(ConfigEntryBuilder.Entry<?> entry) {
            if (entry.widget instanceof class_4185 button) return button.label.getString().endsWith(": true");
            String text = ((class_342) entry.widget).method_1882().trim();
            if (entry.value instanceof Integer current) {
                int v;
                try { v = Integer.parseInt(text); } catch (NumberFormatException e) { v = current; }
                // Int entries are typed text here: unparsable text keeps the current value and
                // out-of-range numbers are clamped, where Cloth Config's slider cannot leave its
                // range.
                return Math.max((Integer) entry.min, Math.min((Integer) entry.max, v));
            }
            try {
                float v = Float.parseFloat(text);
                if ((entry.min == null || v >= (Float) entry.min) && (entry.max == null || v <= (Float) entry.max)) return v;
            } catch (NumberFormatException ignored) { }
            errors.add("§c" + entry.name.getString() + ": " + text + " is not a number between " + entry.min + " and " + entry.max);
            return null;
        }

        @SuppressWarnings("unchecked")
        private void save() {
            errors.clear();
            List<Object> values = new ArrayList<>();
            for (ConfigCategory category : categories) for (ConfigEntryBuilder.Entry<?> entry : category.entries) values.add(read(entry));
            if (!errors.isEmpty()) return;
            int i = 0;
            for (ConfigCategory category : categories) {
                for (ConfigEntryBuilder.Entry<?> entry : category.entries) ((ConfigEntryBuilder.Entry<Object>) entry).saveConsumer.accept(values.get(i++));
            }
            savingRunnable.run();
            field_22787.method_1507(parent);
        }

        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
            // Draws only category titles and save errors, far less than Cloth Config's screen of
            // entries.
            for (ConfigCategory category : categories) context.method_27534(field_22793, category.name, field_22789 / 2, 0, 0xFFFFFF);
            for (String error : errors) context.method_27534(field_22793, class_2561.method_43470(error), field_22789 / 2, 0, 0xFF5555);
        }
    }
}

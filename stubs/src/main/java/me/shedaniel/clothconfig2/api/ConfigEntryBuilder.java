// Stand-in for Cloth Config's ConfigEntryBuilder: boolean toggles, float fields and int sliders.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;

import net.minecraft.class_2561;

public class ConfigEntryBuilder {
    public Entry<Boolean> startBooleanToggle(class_2561 name, boolean value) { return new Entry<>(name, value, null, null); }

    public Entry<Float> startFloatField(class_2561 name, float value) { return new Entry<>(name, value, null, null); }

    public Entry<Integer> startIntSlider(class_2561 name, int value, int min, int max) { return new Entry<>(name, value, min, max); }

    /** One entry: its builder calls return the entry itself. */
    public static class Entry<T> {
        final class_2561 name;
        final T value;
        T min, max;
        Consumer<T> saveConsumer = v -> {};
        Object widget;

        Entry(class_2561 name, T value, T min, T max) {
            this.name = name;
            this.value = value;
            this.min = min;
            this.max = max;
        }

        /**
         * Ignored here, so there is no reset to default; Cloth Config uses it for its reset
         * button.
         */
        public Entry<T> setDefaultValue(T defaultValue) { return this; }

        /**
         * Tooltips are dropped.
         */
        public Entry<T> setTooltip(class_2561... tooltip) { return this; }

        public Entry<T> setSaveConsumer(Consumer<T> saveConsumer) { this.saveConsumer = saveConsumer; return this; }

        public Entry<T> setMin(T min) { this.min = min; return this; }

        public Entry<T> setMax(T max) { this.max = max; return this; }

        public Entry<T> build() { return this; }
    }
}

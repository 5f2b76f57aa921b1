// Stand-in for Minecraft's ButtonWidget (class_4185): a label and an action.
package net.minecraft;

public class class_4185 {
    public class_2561 label;
    private final class_4241 onPress;

    private class_4185(class_2561 label, class_4241 onPress) {
        this.label = label;
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 label, class_4241 onPress) { return new class_7840(label, onPress); }

    public void click() { onPress.method_25306(this); }

    public interface class_4241 {
        void method_25306(class_4185 button);
    }

    public static class class_7840 {
        private final class_2561 label;
        private final class_4241 onPress;

        private class_7840(class_2561 label, class_4241 onPress) {
            this.label = label;
            this.onPress = onPress;
        }

        /**
         * Here position and size are dropped, whereas Minecraft's builder stores them.
         */
        public class_7840 method_46434(int x, int y, int width, int height) { return this; }

        public class_4185 method_46431() { return new class_4185(label, onPress); }
    }
}

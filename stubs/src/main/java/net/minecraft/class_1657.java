// Stand-in for Minecraft's PlayerEntity (class_1657): a named player; messages go to chat or the action bar.
package net.minecraft;

public class class_1657 extends class_1309 {
    public String name = "Player";

    public class_1657(class_1299<?> type) { super(type); }

    @Override public class_2561 method_5476() { return class_2561.method_43470(name); }

    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println((overlay ? "[actionbar] " : "[chat] ") + message.getString());
    }
}

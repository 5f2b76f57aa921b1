// Stand-in for Fabric API's FabricClientCommandSource: feedback is shown in chat.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2561;

public class FabricClientCommandSource {
    /**
     * Prints to System.out instead of the chat HUD.
     */
    public void sendFeedback(class_2561 message) { System.out.println("[chat] " + message.getString()); }
}

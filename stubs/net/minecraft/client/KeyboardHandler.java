// Stand-in for Minecraft 1.20.1's KeyboardHandler (net.minecraft.client): key presses as Forge events, the clipboard text in memory.
package net.minecraft.client;

import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

public class KeyboardHandler {
    private String clipboard = "";

    /** A key the player presses: Forge's input event. */
    public void keyPress(int key) {
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key());
    }

    public void m_90911_(String text) {
        clipboard = text;
    }

    public String m_90876_() {
        return clipboard;
    }
}

// Stand-in for Minecraft 1.20.1's GuiEventListener (net.minecraft.client.gui.components.events): only what FSO calls.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {

    default boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean m_7933_(int key, int scan, int modifiers) {
        return false;
    }

    default void m_93692_(boolean focused) {
    }

    default boolean m_93696_() {
        return false;
    }
}

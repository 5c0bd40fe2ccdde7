// Stand-in for Minecraft 1.20.1's ContainerEventHandler (net.minecraft.client.gui.components.events): only what FSO calls.
package net.minecraft.client.gui.components.events;

import java.util.List;

public interface ContainerEventHandler extends GuiEventListener {

    List<? extends GuiEventListener> m_6702_();

    @Override
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : m_6702_()) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                // Sets each child's own focus flag, where Minecraft records the container's
                // focused child and starts dragging on a left click.
                for (GuiEventListener other : m_6702_()) other.m_93692_(other == child);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean m_7933_(int key, int scan, int modifiers) {
        for (GuiEventListener child : m_6702_()) {
            if (child.m_93696_() && child.m_7933_(key, scan, modifiers)) return true;
        }
        return false;
    }
}

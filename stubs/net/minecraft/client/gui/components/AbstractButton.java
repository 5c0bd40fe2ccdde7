// Stand-in for Minecraft 1.20.1's AbstractButton (net.minecraft.client.gui.components): presses on click or Enter/Space.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.navigation.CommonInputs;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {

    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void m_5691_();

    @Override
    public void onClick(double mouseX, double mouseY) {
        m_5691_();
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        // Presses without playing the click sound, unlike Minecraft's button, which plays it
        // first.
        if (!active || !visible || !CommonInputs.m_278691_(key)) return false;
        m_5691_();
        return true;
    }
}

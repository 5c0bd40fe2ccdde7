// Stand-in for Sodium's AbstractWidget (me.jellysquid.mods.sodium.client.gui.widgets): a focusable widget; drawing and sounds do nothing here.
package me.jellysquid.mods.sodium.client.gui.widgets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    private boolean focused;

    /**
     * Draws nothing in this stub, unlike Sodium's widget, which draws the text with the game font.
     */
    protected void drawString(GuiGraphics graphics, Component text, int x, int y, int color) {
    }

    protected int getStringWidth(Component text) {
        return Minecraft.m_91087_().f_91062_.m_92852_(text);
    }

    /**
     * Plays nothing in this stub, unlike Sodium, which plays the button click sound.
     */
    protected void playClickSound() {
    }

    @Override
    public boolean m_93696_() {
        return focused;
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }
}

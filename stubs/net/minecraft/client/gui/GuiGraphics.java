// Stand-in for Minecraft 1.20.1's GuiGraphics (net.minecraft.client.gui): no GPU here, so draw calls do nothing.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {

    public void m_280364_(Font font, FormattedCharSequence text, int x, int y, int color) {
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
    }
}

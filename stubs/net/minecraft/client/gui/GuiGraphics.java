// Stand-in for Minecraft 1.20.1's GuiGraphics (net.minecraft.client.gui): no GPU here, so draw calls only note the text they would draw.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();

    public void m_280364_(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawn.add(text.text());
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        drawn.add(text.getString());
    }
}

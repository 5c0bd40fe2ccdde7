// Stand-in for Minecraft 1.20.1's AbstractWidget (net.minecraft.client.gui.components): bounds, label and clicks; draws nothing.
package net.minecraft.client.gui.components;

import de.keksuccino.fancymenu.util.rendering.ui.widget.UniqueWidget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener, NarratableEntry, UniqueWidget {
    public boolean active = true;
    public boolean visible = true;
    protected int width;
    protected int height;
    private int x;
    private int y;
    private Component message;
    private Tooltip tooltip;
    private boolean focused;
    private String fancyMenuIdentifier;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    public int m_5711_() {
        return width;
    }

    public int m_93694_() {
        return height;
    }

    public Component m_6035_() {
        return message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * Draws nothing, not even the tooltip, unlike Minecraft, which draws the widget and shows its
     * tooltip on hover.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /**
     * No click sound is played before onClick, unlike Minecraft.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !active || !visible || mouseX < x || mouseY < y
                || mouseX >= x + width || mouseY >= y + height) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    public void onClick(double mouseX, double mouseY) {
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean m_93696_() {
        return focused;
    }

    @Override
    public void setWidgetIdentifierFancyMenu(String identifier) {
        fancyMenuIdentifier = identifier;
    }
}

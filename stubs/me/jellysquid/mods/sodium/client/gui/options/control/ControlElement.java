// Stand-in for Sodium's ControlElement (me.jellysquid.mods.sodium.client.gui.options.control): an option's row on screen.
package me.jellysquid.mods.sodium.client.gui.options.control;

import me.jellysquid.mods.sodium.client.gui.options.Option;
import me.jellysquid.mods.sodium.client.gui.widgets.AbstractWidget;
import me.jellysquid.mods.sodium.client.util.Dim2i;
import net.minecraft.client.gui.GuiGraphics;

public class ControlElement<T> extends AbstractWidget {
    protected final Option<T> option;
    protected final Dim2i dim;

    public ControlElement(Option<T> option, Dim2i dim) {
        this.option = option;
        this.dim = dim;
    }

    public Option<T> getOption() {
        return option;
    }

    public Dim2i getDimensions() {
        return dim;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // Draws only the name; Sodium also shades the row and greys out options that are not
        // available.
        this.drawString(graphics, option.getName(), dim.x() + 6, dim.getCenterY() - 4, option.hasChanged() ? 0xFFFFFF55 : 0xFFFFFFFF);
    }
}

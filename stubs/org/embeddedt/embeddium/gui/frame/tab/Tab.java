// Stand-in for Embeddium's Tab (org.embeddedt.embeddium.gui.frame.tab): a sidebar entry, its title and the rows it shows.
package org.embeddedt.embeddium.gui.frame.tab;

import java.util.List;
import java.util.function.Function;

import me.jellysquid.mods.sodium.client.util.Dim2i;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public record Tab<T extends GuiEventListener>(Component title, Function<Dim2i, List<T>> frameFunction) {
}

// Stand-in for Embeddium's TabFrame (org.embeddedt.embeddium.gui.frame.tab): a sidebar of tabs under their mods' names and the selected tab's rows.
package org.embeddedt.embeddium.gui.frame.tab;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import me.jellysquid.mods.sodium.client.util.Dim2i;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public class TabFrame {
    private final Dim2i dim;
    private final Multimap<String, Tab<?>> tabs;
    private final AtomicReference<Component> selection;
    private final List<GuiEventListener> children = new ArrayList<>();

    private TabFrame(Dim2i dim, Multimap<String, Tab<?>> tabs, AtomicReference<Component> selection) {
        this.dim = dim;
        this.tabs = tabs;
        this.selection = selection;
        setTab(selection.get());
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    // Shows the tab with this title, or the first tab; the choice is remembered in the selection.
    public void setTab(Component title) {
        children.clear();
        Tab<?> selected = null;
        for (Tab<?> tab : tabs.values()) {
            if (selected == null || title != null && tab.title().getString().equals(title.getString())) {
                selected = tab;
            }
        }
        if (selected == null) {
            return;
        }
        selection.set(selected.title());
        int y = dim.y();
        // Each mod's name heads its tabs.
        for (String key : tabs.keySet()) {
            Button header = Button.m_253074_(Component.m_237113_(key), b -> { }).m_252987_(dim.x(), y, 120, 18).m_253136_();
            header.active = false;
            children.add(header);
            y += 20;
            for (Tab<?> tab : tabs.get(key)) {
                children.add(Button.m_253074_(tab.title(), b -> setTab(tab.title())).m_252987_(dim.x(), y, 120, 18).m_253136_());
                y += 20;
            }
        }
        children.addAll(selected.frameFunction().apply(new Dim2i(dim.x() + 130, dim.y(), dim.width() - 130, dim.height())));
    }

    public List<GuiEventListener> children() {
        return children;
    }

    public static final class Builder {
        private final Multimap<String, Tab<?>> functions = LinkedListMultimap.create();
        private Dim2i dim = new Dim2i(0, 0, 0, 0);
        private AtomicReference<Component> selection = new AtomicReference<>();

        public Builder setDimension(Dim2i dim) {
            this.dim = dim;
            return this;
        }

        public Builder addTab(String key, Tab<?> tab) {
            functions.put(key, tab);
            return this;
        }

        public Builder setSelection(AtomicReference<Component> selection) {
            this.selection = selection;
            return this;
        }

        public TabFrame build() {
            return new TabFrame(dim, functions, selection);
        }
    }
}

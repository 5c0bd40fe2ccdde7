// Stand-in for Sodium Options API's SodiumOptionsTabFrame (toni.sodiumoptionsapi.gui): tabs grouped under one header per mod.
package toni.sodiumoptionsapi.gui;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import me.jellysquid.mods.sodium.client.util.Dim2i;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

import org.embeddedt.embeddium.gui.frame.tab.Tab;

public class SodiumOptionsTabFrame {
    private final Dim2i dim;
    private final Multimap<String, Tab<?>> tabs;
    private final AtomicReference<Component> selection;
    private final List<GuiEventListener> children = new ArrayList<>();
    private String selectedHeader;

    public SodiumOptionsTabFrame(Dim2i dim, Multimap<String, Tab<?>> tabs, AtomicReference<Component> selection) {
        this.dim = dim;
        this.tabs = tabs;
        this.selection = selection;
        this.buildFrame();
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public List<GuiEventListener> children() {
        return children;
    }

    // Without a header, the one holding the remembered tab, else the first; then its tabs and the chosen tab's rows.
    private void buildFrame() {
        children.clear();
        Component wanted = selection.get();
        if (selectedHeader == null || !tabs.containsKey(selectedHeader)) {
            selectedHeader = null;
            for (var entry : tabs.entries()) {
                if (selectedHeader == null || wanted != null && entry.getValue().title().getString().equals(wanted.getString())) {
                    selectedHeader = entry.getKey();
                }
            }
        }
        if (selectedHeader == null) {
            return;
        }
        Tab<?> selected = null;
        for (Tab<?> tab : tabs.get(selectedHeader)) {
            if (selected == null || wanted != null && tab.title().getString().equals(wanted.getString())) {
                selected = tab;
            }
        }
        selection.set(selected.title());
        int y = dim.y();
        for (String header : tabs.keySet()) {
            children.add(Button.m_253074_(Component.m_237113_(header), b -> {
                selectedHeader = header;
                buildFrame();
            }).m_252987_(dim.x(), y, 120, 18).m_253136_());
            y += 20;
        }
        for (Tab<?> tab : tabs.get(selectedHeader)) {
            children.add(Button.m_253074_(tab.title(), b -> {
                selection.set(tab.title());
                buildFrame();
            }).m_252987_(dim.x() + 10, y, 110, 18).m_253136_());
            y += 20;
        }
        children.addAll(selected.frameFunction().apply(new Dim2i(dim.x() + 130, dim.y(), dim.width() - 130, dim.height())));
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

        public SodiumOptionsTabFrame build() {
            return new SodiumOptionsTabFrame(dim, functions, selection);
        }
    }
}

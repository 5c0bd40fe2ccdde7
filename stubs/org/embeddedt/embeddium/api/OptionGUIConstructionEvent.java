// Stand-in for Embeddium's OptionGUIConstructionEvent (org.embeddedt.embeddium.api): posted while Video Settings builds its pages.
package org.embeddedt.embeddium.api;

import java.util.List;

import me.jellysquid.mods.sodium.client.gui.options.OptionPage;

import org.embeddedt.embeddium.api.eventbus.EventHandlerRegistrar;

public class OptionGUIConstructionEvent {
    public static final EventHandlerRegistrar<OptionGUIConstructionEvent> BUS = new EventHandlerRegistrar<>();

    private final List<OptionPage> pages;

    public OptionGUIConstructionEvent(List<OptionPage> pages) {
        this.pages = pages;
    }

    // The screen's own list: listeners add, remove and replace pages in it.
    public List<OptionPage> getPages() {
        return pages;
    }
}

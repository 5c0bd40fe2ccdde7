// Stand-in for KubeJS's ServerEvents (dev.latvian.mods.kubejs.bindings.event): the server script events used here.
package dev.latvian.mods.kubejs.bindings.event;

import dev.latvian.mods.kubejs.event.EventHandler;

public final class ServerEvents {
    public static final EventHandler RECIPES = new EventHandler("ServerEvents.recipes");

    private ServerEvents() {
    }
}

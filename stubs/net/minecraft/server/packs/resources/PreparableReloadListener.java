// Stand-in for Minecraft 1.20.1's PreparableReloadListener (net.minecraft.server.packs.resources): reloads from resources.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;

public interface PreparableReloadListener {
    CompletableFuture<Void> reload(ResourceManager manager);

    default String getName() {
        String name = getClass().getSimpleName();
        return name.isEmpty() ? getClass().getName() : name;
    }
}

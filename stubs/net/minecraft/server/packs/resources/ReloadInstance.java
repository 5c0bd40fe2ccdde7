// Stand-in for Minecraft 1.20.1's ReloadInstance (net.minecraft.server.packs.resources): a running reload.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;

public interface ReloadInstance {
    CompletableFuture<?> done();

    default boolean isDone() {
        return done().isDone();
    }
}

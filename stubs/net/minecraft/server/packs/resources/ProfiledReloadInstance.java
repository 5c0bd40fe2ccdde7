// Stand-in for Minecraft 1.20.1's ProfiledReloadInstance (net.minecraft.server.packs.resources): logs each listener's time.
package net.minecraft.server.packs.resources;

import com.mojang.datafixers.util.Unit;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfiledReloadInstance extends SimpleReloadInstance {
    private static final Logger LOGGER = LoggerFactory.getLogger("ProfiledReloadInstance");

    public ProfiledReloadInstance(ResourceManager manager, List<PreparableReloadListener> listeners,
        Executor backgroundExecutor, Executor gameExecutor, CompletableFuture<Unit> waitingFor) {
        super(manager, listeners, backgroundExecutor, gameExecutor, waitingFor);
        allDone.thenRun(() -> LOGGER.info("Total reload time: {} ms", (System.nanoTime() - startNanos) / 1_000_000));
    }

    @Override
    protected CompletableFuture<Void> runListener(PreparableReloadListener listener, ResourceManager manager) {
        long start = System.nanoTime();
        // Logs one total time per listener, while Minecraft's instance splits each into preparing
        // and applying time.
        return super.runListener(listener, manager).thenRun(() -> LOGGER.info("{} took approximately {} ms",
            listener.getName(), (System.nanoTime() - start) / 1_000_000));
    }
}

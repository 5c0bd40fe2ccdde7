// Stand-in for Minecraft 1.20.1's SimpleReloadInstance (net.minecraft.server.packs.resources): runs reload listeners in order.
package net.minecraft.server.packs.resources;

import com.mojang.datafixers.util.Unit;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/**
 * Runs the listeners one after another on the game executor and never uses the background
 * executor, unlike Minecraft, whose listeners prepare in parallel on the background executor.
 */
public class SimpleReloadInstance implements ReloadInstance {
    protected final long startNanos = System.nanoTime();
    protected final CompletableFuture<Void> allDone;

    protected SimpleReloadInstance(ResourceManager manager, List<PreparableReloadListener> listeners,
        Executor backgroundExecutor, Executor gameExecutor, CompletableFuture<Unit> waitingFor) {
        CompletableFuture<Void> chain = waitingFor.thenApply(u -> null);
        for (PreparableReloadListener listener : listeners) {
            chain = chain.thenComposeAsync(v -> runListener(listener, manager), gameExecutor);
        }
        allDone = chain;
    }

    protected CompletableFuture<Void> runListener(PreparableReloadListener listener, ResourceManager manager) {
        return listener.reload(manager);
    }

    public static ReloadInstance m_203834_(ResourceManager manager, List<PreparableReloadListener> listeners,
        Executor backgroundExecutor, Executor gameExecutor, CompletableFuture<Unit> waitingFor, boolean profiled) {
        return profiled
            ? new ProfiledReloadInstance(manager, listeners, backgroundExecutor, gameExecutor, waitingFor)
            : new SimpleReloadInstance(manager, listeners, backgroundExecutor, gameExecutor, waitingFor);
    }

    @Override
    public CompletableFuture<?> done() {
        return allDone;
    }
}

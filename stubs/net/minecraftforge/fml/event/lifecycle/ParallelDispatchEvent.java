// Stand-in for FML's ParallelDispatchEvent (net.minecraftforge.fml.event.lifecycle): work queued for the main thread.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {

    private static final List<Runnable> QUEUE = new ArrayList<>();

    /**
     * Work waits in one static queue shared by all events until runEnqueuedWork drains it; FML
     * runs such work itself after the event.
     */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        synchronized (QUEUE) {
            QUEUE.add(() -> {
                try {
                    work.run();
                    done.complete(null);
                } catch (RuntimeException | Error e) {
                    done.completeExceptionally(e);
                    throw e;
                }
            });
        }
        return done;
    }

    public static void runEnqueuedWork() {
        while (true) {
            Runnable next;
            synchronized (QUEUE) {
                if (QUEUE.isEmpty()) return;
                next = QUEUE.remove(0);
            }
            next.run();
        }
    }
}

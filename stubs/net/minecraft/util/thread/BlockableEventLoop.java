// Stand-in for Minecraft 1.20.1's BlockableEventLoop (net.minecraft.util.thread): tasks run on the owning thread.
package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BlockableEventLoop<R extends Runnable> implements Executor {
    private static final Logger LOGGER = LoggerFactory.getLogger(BlockableEventLoop.class);
    private final String name;
    /**
     * The owner is whichever thread built the loop; in Minecraft, subclasses supply it by
     * overriding m_6304_.
     */
    private final Thread owner = Thread.currentThread();
    private final Queue<Runnable> pending = new ConcurrentLinkedQueue<>();

    protected BlockableEventLoop(String name) {
        this.name = name;
    }

    protected Thread m_6304_() {
        return owner;
    }

    public boolean m_18695_() {
        return Thread.currentThread() == m_6304_();
    }

    public CompletableFuture<Void> m_18707_(Runnable task) {
        return CompletableFuture.runAsync(task, this);
    }

    @Override
    public void execute(Runnable task) {
        if (m_18695_()) {
            task.run();
        } else {
            pending.add(task);
        }
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = pending.poll()) != null) {
            try {
                task.run();
            } catch (RuntimeException e) {
                LOGGER.error("Error executing task on {}", name, e);
            }
        }
    }

    @Override
    public String toString() {
        return name;
    }
}

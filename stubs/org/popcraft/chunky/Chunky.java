// Stand-in for Chunky (org.popcraft.chunky): generation tasks that work through their chunks a few per server tick.
package org.popcraft.chunky;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.popcraft.chunky.api.ChunkyAPI;

public class Chunky implements ChunkyAPI {
    public static final int CHUNKS_PER_TICK = 16;
    private static final Set<String> SHAPES = Set.of("square", "circle", "rectangle", "ellipse");
    private static final Set<String> PATTERNS = Set.of("concentric", "loop", "spiral", "csv");

    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    /** One selection: its chunk total and how many are done. */
    public static final class Task {
        final long total;
        long done;

        Task(long total) {
            this.total = total;
        }

        public long done() {
            return done;
        }

        public long total() {
            return total;
        }
    }

    public ChunkyAPI getApi() {
        return this;
    }

    public Task task(String world) {
        return tasks.get(world);
    }

    @Override
    public boolean isRunning(String world) {
        return tasks.containsKey(world);
    }

    @Override
    public boolean startTask(String world, String shape, double centerX, double centerZ, double radiusX, double radiusZ, String pattern) {
        if (!SHAPES.contains(shape) || !PATTERNS.contains(pattern) || radiusX < 0 || radiusZ < 0 || !worldExists(world)) {
            return false;
        }
        long chunksX = (long) Math.floor((centerX + radiusX) / 16) - (long) Math.floor((centerX - radiusX) / 16) + 1;
        long chunksZ = (long) Math.floor((centerZ + radiusZ) / 16) - (long) Math.floor((centerZ - radiusZ) / 16) + 1;
        return tasks.putIfAbsent(world, new Task(chunksX * chunksZ)) == null;
    }

    @Override
    public boolean cancelTask(String world) {
        return tasks.remove(world) != null;
    }

    public void cancelAll() {
        tasks.clear();
    }

    /** One server tick of work for every running task; finished tasks end. */
    public void tick() {
        // Each tick only adds CHUNKS_PER_TICK to a task's count, capped at its total, and ends the
        // task once it reaches that total. No chunk is loaded or generated here, unlike Chunky,
        // which generates every chunk in the selection.
        tasks.entrySet().removeIf(e -> (e.getValue().done = Math.min(e.getValue().total, e.getValue().done + CHUNKS_PER_TICK))
                >= e.getValue().total);
    }

    private static boolean worldExists(String world) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return false;
        for (ServerLevel level : server.m_129785_()) {
            if (level.m_46472_().m_135782_().toString().equals(world)) return true;
        }
        return false;
    }
}

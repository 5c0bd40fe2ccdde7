// Stand-in for Minecraft 1.20.1's ServerChunkCache (net.minecraft.server.level): loads the chunks around players and forced chunks.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ChunkStatus;

public class ServerChunkCache extends ChunkSource {
    private static final int LOADS_PER_TICK = 32;
    private final ServerLevel serverLevel;
    private final Map<ServerPlayer, ChunkPos> tracked = new HashMap<>();
    private final Set<ChunkPos> forced = new HashSet<>();
    private final Set<ChunkPos> pending = new LinkedHashSet<>();

    public ServerChunkCache(ServerLevel level) {
        super(level);
        this.serverLevel = level;
    }

    private boolean isLoaded(int x, int z) {
        return m_7587_(x, z, ChunkStatus.f_62326_, false) != null;
    }

    public synchronized void m_8385_(ServerPlayer player) {
        ChunkPos at = player.m_146902_();
        if (at.equals(tracked.put(player, at))) {
            return;
        }
        int radius = serverLevel.m_7654_() == null ? 10 : serverLevel.m_7654_().m_6846_().m_11312_();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (!isLoaded(at.f_45578_ + dx, at.f_45579_ + dz)) {
                    pending.add(new ChunkPos(at.f_45578_ + dx, at.f_45579_ + dz));
                }
            }
        }
    }

    /**
     * This only stops tracking the player. No chunk is ever unloaded by this stub, unlike
     * Minecraft, which unloads chunks that no player or ticket keeps.
     */
    public synchronized void removePlayer(ServerPlayer player) {
        tracked.remove(player);
    }

    public synchronized boolean setChunkForced(int x, int z, boolean force) {
        ChunkPos pos = new ChunkPos(x, z);
        boolean changed = force ? forced.add(pos) : forced.remove(pos);
        if (force) {
            m_7587_(x, z, ChunkStatus.f_62326_, true);
        }
        return changed;
    }

    public synchronized int m_8480_() {
        return pending.size();
    }

    public synchronized void tick() {
        Iterator<ChunkPos> it = pending.iterator();
        // At most 32 queued chunks load each tick, in the order they were queued, instead of
        // through Minecraft's ticket levels.
        for (int i = 0; i < LOADS_PER_TICK && it.hasNext(); i++) {
            ChunkPos pos = it.next();
            it.remove();
            m_7587_(pos.f_45578_, pos.f_45579_, ChunkStatus.f_62326_, true);
        }
    }
}

// Stand-in for Minecraft 1.20.1's ChunkSource (net.minecraft.world.level.chunk): the loaded chunks of a level.
package net.minecraft.world.level.chunk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public abstract class ChunkSource {
    protected final Level level;
    private final Map<ChunkPos, LevelChunk> chunks = new ConcurrentHashMap<>();

    protected ChunkSource(Level level) {
        this.level = level;
    }

    public ChunkAccess m_7587_(int x, int z, ChunkStatus status, boolean load) {
        ChunkPos pos = new ChunkPos(x, z);
        // Ignores status; with load it makes an empty chunk, otherwise it gives null for a chunk
        // never made.
        return load ? chunks.computeIfAbsent(pos, p -> new LevelChunk(level, p)) : chunks.get(pos);
    }

    public int m_8482_() {
        return chunks.size();
    }
}

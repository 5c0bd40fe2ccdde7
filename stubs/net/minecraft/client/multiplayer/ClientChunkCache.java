// Stand-in for Minecraft 1.20.1's ClientChunkCache (net.minecraft.client.multiplayer): only the chunks the host has sent are loaded.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientChunkCache extends ChunkSource {

    public ClientChunkCache(ClientLevel level) {
        super(level);
    }

    @Override
    public LevelChunk m_7587_(int x, int z, ChunkStatus status, boolean load) {
        LevelChunk chunk = (LevelChunk) super.m_7587_(x, z, status, false);
        // In singleplayer the integrated server has sent every chunk it has loaded.
        Level shown = ((ClientLevel) level).shown;
        return chunk == null && shown != null && shown.m_7726_().m_7587_(x, z, status, false) != null ? load(x, z) : chunk;
    }

    public LevelChunk load(int x, int z) {
        return (LevelChunk) super.m_7587_(x, z, ChunkStatus.f_62326_, true);
    }
}

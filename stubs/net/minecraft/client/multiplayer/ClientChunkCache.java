// Stand-in for Minecraft 1.20.1's ClientChunkCache (net.minecraft.client.multiplayer): only the chunks the host has sent are loaded.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientChunkCache extends ChunkSource {

    public ClientChunkCache(ClientLevel level) {
        super(level);
    }

    @Override
    public LevelChunk m_7587_(int x, int z, ChunkStatus status, boolean load) {
        return (LevelChunk) super.m_7587_(x, z, status, false);
    }

    public LevelChunk load(int x, int z) {
        return (LevelChunk) super.m_7587_(x, z, ChunkStatus.f_62326_, true);
    }
}

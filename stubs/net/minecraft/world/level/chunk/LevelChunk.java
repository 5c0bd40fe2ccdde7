// Stand-in for Minecraft 1.20.1's LevelChunk (net.minecraft.world.level.chunk): a loaded chunk of a level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    public Level m_62953_() {
        return level;
    }
}

// Stand-in for Minecraft 1.20.1's LevelAccessor (net.minecraft.world.level): a readable, writable level.
package net.minecraft.world.level;

import net.minecraft.world.level.chunk.ChunkSource;

public interface LevelAccessor extends LevelReader, LevelWriter, EntityGetter {

    ChunkSource m_7726_();
}

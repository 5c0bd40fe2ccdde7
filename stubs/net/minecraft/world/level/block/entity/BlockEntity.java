// Stand-in for Minecraft 1.20.1's BlockEntity (net.minecraft.world.level.block.entity): extra data at a block.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockPos pos;
    private final BlockState state;

    /**
     * Takes no BlockEntityType, unlike the game's constructor.
     */
    protected BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos.m_7949_();
        this.state = state;
    }

    public BlockPos m_58899_() {
        return pos;
    }

    public BlockState m_58900_() {
        return state;
    }
}

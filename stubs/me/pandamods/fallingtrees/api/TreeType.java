// Stand-in for Falling Trees' TreeType (me.pandamods.fallingtrees.api): which blocks make up one kind of tree.
package me.pandamods.fallingtrees.api;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public class TreeType {
    /** Leaf steps from the logs that fall with the tree. */
    private final int leafReach;

    public TreeType(int leafReach) {
        this.leafReach = leafReach;
    }

    public boolean isTreeStem(BlockState state) {
        return state.m_204336_(BlockTags.f_13106_);
    }

    /** Natural leaves only: player-placed (persistent) leaves stay. */
    public boolean isLeaves(BlockState state) {
        return state.m_60734_() instanceof LeavesBlock && state.m_61138_(LeavesBlock.f_54419_)
                && !state.m_61143_(LeavesBlock.f_54419_);
    }

    public int leafReach() {
        return leafReach;
    }
}

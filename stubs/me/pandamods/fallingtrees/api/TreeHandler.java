// Stand-in for Falling Trees' TreeHandler (me.pandamods.fallingtrees.api): gathers a tree from a log and fells it.
package me.pandamods.fallingtrees.api;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.pandamods.fallingtrees.registry.TreeRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class TreeHandler {
    private static final int MAX_LOGS = 1024;

    private TreeHandler() {
    }

    /**
     * Logs connected to the broken one (diagonals too, none below it), plus with gatherLeaves the
     * natural leaves within the type's reach of them. Drops cover every block but the broken one,
     * which the game breaks itself.
     */
    public static TreeData tryGatherTreeData(TreeType type, BlockPos origin, Level level, Player player, boolean gatherLeaves) {
        if (!type.isTreeStem(level.m_8055_(origin))) {
            return null;
        }
        Set<BlockPos> logs = new LinkedHashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        logs.add(origin);
        queue.add(origin);
        while (!queue.isEmpty() && logs.size() < MAX_LOGS) {
            BlockPos pos = queue.poll();
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        BlockPos next = pos.m_7918_(dx, dy, dz);
                        if (next.m_123342_() >= origin.m_123342_() && !logs.contains(next)
                                && type.isTreeStem(level.m_8055_(next))) {
                            logs.add(next);
                            queue.add(next);
                        }
                    }
                }
            }
        }
        List<BlockPos> blocks = new ArrayList<>(logs);
        if (gatherLeaves) {
            Map<BlockPos, Integer> leaves = new HashMap<>();
            queue.addAll(logs);
            while (!queue.isEmpty()) {
                BlockPos pos = queue.poll();
                int steps = leaves.getOrDefault(pos, 0);
                if (steps >= type.leafReach()) continue;
                for (Direction dir : Direction.values()) {
                    BlockPos next = pos.m_121945_(dir);
                    if (!logs.contains(next) && !leaves.containsKey(next) && type.isLeaves(level.m_8055_(next))) {
                        leaves.put(next, steps + 1);
                        queue.add(next);
                        blocks.add(next);
                    }
                }
            }
        }
        List<ItemStack> drops = new ArrayList<>();
        if (level instanceof ServerLevel server) {
            for (BlockPos pos : blocks) {
                if (!pos.equals(origin)) {
                    drops.addAll(Block.m_49874_(level.m_8055_(pos), server, pos, null, player, player.m_21205_()));
                }
            }
        }
        return new TreeData(blocks, drops);
    }

    /** Fells the tree the broken log belongs to; false when it is no tree. */
    public static boolean destroyTree(Level level, BlockPos pos, Player player) {
        TreeType type = TreeRegistry.getTree(level.m_8055_(pos));
        TreeData data = type == null ? null : tryGatherTreeData(type, pos, level, player, true);
        if (data == null) {
            return false;
        }
        List<BlockPos> blocks = data.blocks();
        List<ItemStack> drops = data.drops();
        // Removes every gathered block at once and drops all items at the broken log, unlike
        // Falling Trees, which makes the tree topple as an entity.
        for (BlockPos block : blocks) {
            if (!block.equals(pos)) {
                level.m_7731_(block, Blocks.f_50016_.m_49966_(), 3);
            }
        }
        for (ItemStack stack : drops) {
            Block.m_49840_(level, pos, stack);
        }
        return true;
    }
}

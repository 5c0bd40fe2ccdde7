package net.milelor.soulrendopt.compat.fallingtrees;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Finds the leaves around a felled tree that no remaining log supports.
 */
public final class WholeCanopy {

    private static final Direction[] DIRECTIONS = Direction.values();

    /** Leaf search radius in steps from the felled logs. */
    private static final int SEARCH = 12;
    /** Steps from a remaining log within which a leaf counts as supported. */
    private static final int SUPPORT = 6;
    /** Cap on the leaves explored: bounds the work next to absurdly large trees. */
    private static final int MAX_LEAVES = 8192;

    private WholeCanopy() {
    }

    /**
     * Non-persistent leaf positions near the felled logs that are not within
     * {@code SUPPORT} steps (through leaves) of a log outside the felled set.
     */
    public static List<BlockPos> orphans(Level level, List<BlockPos> tree) {
        // A set for constant-time membership checks during both walks.
        Set<BlockPos> felled = new HashSet<>(tree);
        Map<BlockPos, Integer> near = new HashMap<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        for (BlockPos pos : tree) {
            for (Direction dir : DIRECTIONS) {
                // Leaves touching a felled log start at 1 step.
                offer(level, pos.m_121945_(dir), 1, felled, near, queue);
            }
        }
        // The walk reaches far enough past SEARCH that supporting logs of judged
        // leaves are found; if the cap cuts it short, the judged range shrinks.
        int complete = SEARCH + SUPPORT - 1;
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            int steps = near.get(pos);
            // Breadth-first order means every leaf closer than this one has been expanded, so all
            // leaves up to its step count are known.
            if (near.size() >= MAX_LEAVES) {
                complete = steps;
                break;
            }
            // Leaves at 17 steps are recorded but not expanded further.
            if (steps >= SEARCH + SUPPORT - 1) {
                continue;
            }
            for (Direction dir : DIRECTIONS) {
                offer(level, pos.m_121945_(dir), steps + 1, felled, near, queue);
            }
        }

        // Spread support from leaves touching a remaining log, up to SUPPORT steps.
        queue.clear();
        // Steps from a remaining log through leaves; 1 means touching one.
        Map<BlockPos, Integer> held = new HashMap<>();
        for (BlockPos pos : near.keySet()) {
            for (Direction dir : DIRECTIONS) {
                BlockPos next = pos.m_121945_(dir);
                // Felled logs are excluded so the tree being cut never supports its own leaves.
                if (!felled.contains(next) && level.m_8055_(next).m_204336_(BlockTags.f_13106_)
                        && held.putIfAbsent(pos, 1) == null) {
                    queue.add(pos);
                }
            }
        }
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            int steps = held.get(pos);
            if (steps >= SUPPORT) {
                continue;
            }
            for (Direction dir : DIRECTIONS) {
                BlockPos next = pos.m_121945_(dir);
                // Support spreads only through leaves the first walk found.
                if (near.containsKey(next) && held.putIfAbsent(next, steps + 1) == null) {
                    queue.add(next);
                }
            }
        }

        // Only leaves whose supporting logs were surely within reach of the walk are judged.
        int judged = Math.min(SEARCH, complete - SUPPORT + 1);
        List<BlockPos> orphans = new ArrayList<>();
        for (Map.Entry<BlockPos, Integer> leaf : near.entrySet()) {
            if (leaf.getValue() <= judged && !held.containsKey(leaf.getKey())) {
                orphans.add(leaf.getKey());
            }
        }
        return orphans;
    }

    private static void offer(Level level, BlockPos pos, int steps, Set<BlockPos> felled,
            Map<BlockPos, Integer> near, ArrayDeque<BlockPos> queue) {
        // Breadth-first, so the first step count recorded for a position is its smallest.
        if (felled.contains(pos) || near.containsKey(pos)) {
            return;
        }
        BlockState state = level.m_8055_(pos);
        // Only leaves carrying the property with it false join the walk; other leaves and all
        // other blocks stop it.
        if (state.m_60734_() instanceof LeavesBlock && state.m_61138_(LeavesBlock.f_54419_)
                && !state.m_61143_(LeavesBlock.f_54419_)) {
            near.put(pos, steps);
            queue.add(pos);
        }
    }
}

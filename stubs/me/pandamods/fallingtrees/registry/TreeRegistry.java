// Stand-in for Falling Trees' TreeRegistry (me.pandamods.fallingtrees.registry): the known tree types.
package me.pandamods.fallingtrees.registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.pandamods.fallingtrees.api.TreeType;

import net.minecraft.world.level.block.state.BlockState;

public final class TreeRegistry {
    private static final List<TreeType> TYPES = new CopyOnWriteArrayList<>(List.of(new TreeType(4)));

    private TreeRegistry() {
    }

    public static void register(TreeType type) {
        TYPES.add(0, type);
    }

    /** The first type whose stem the state is, or null. */
    public static TreeType getTree(BlockState state) {
        for (TreeType type : TYPES) {
            if (type.isTreeStem(state)) return type;
        }
        return null;
    }
}

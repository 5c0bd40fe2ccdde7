// Stand-in for Falling Trees' TreeData (me.pandamods.fallingtrees.api): the blocks of a gathered tree and what they drop.
package me.pandamods.fallingtrees.api;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

public record TreeData(List<BlockPos> blocks, List<ItemStack> drops) {
}

// Stand-in for Minecraft 1.20.1's BlockColors (net.minecraft.client.color.block): the block tints, grass's by its biome.
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    private final Map<Block, BlockColor> colors = new HashMap<>();

    public static BlockColors createDefault() {
        BlockColors colors = new BlockColors();
        colors.register((state, level, pos, tint) -> BiomeColors.getAverageGrassColor(level, pos), Blocks.f_50440_);
        return colors;
    }

    /** The tint of the block's face, -1 for a block without one. */
    public int getColor(BlockState state, BlockAndTintGetter level, BlockPos pos, int tintIndex) {
        BlockColor color = colors.get(state.m_60734_());
        return color == null ? -1 : color.getColor(state, level, pos, tintIndex);
    }

    public void register(BlockColor color, Block... blocks) {
        for (Block block : blocks) colors.put(block, color);
    }
}

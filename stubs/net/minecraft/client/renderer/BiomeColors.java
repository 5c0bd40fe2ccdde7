// Stand-in for Minecraft 1.20.1's BiomeColors (net.minecraft.client.renderer): the stand-in's biomes all have the plains' grass.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public final class BiomeColors {
    private BiomeColors() {
    }

    public static int getAverageGrassColor(BlockAndTintGetter level, BlockPos pos) {
        return 0xFF91BD59;
    }
}

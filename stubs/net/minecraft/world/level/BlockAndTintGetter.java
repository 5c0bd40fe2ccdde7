// Stand-in for Minecraft 1.20.1's BlockAndTintGetter (net.minecraft.world.level): blocks plus light.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface BlockAndTintGetter extends BlockGetter {

    int m_45517_(LightLayer layer, BlockPos pos);
}

// Stand-in for Subtle Effects' GeyserManager (einstein.subtle_effects.ticking): fluid surfaces near the player that erupt.
package einstein.subtle_effects.ticking;

import einstein.subtle_effects.init.ModConfigs;
import me.fzzyhmstrs.fzzy_config.validation.misc.ValidatedCondition;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class GeyserManager {
    private static final int RADIUS = 4;
    private static long erupted;

    private GeyserManager() {
    }

    public static void tick(Level level, BlockPos center) {
        ValidatedCondition<Boolean> geysers = ModConfigs.BLOCKS.geysers;
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                for (int dy = -2; dy <= 2; dy++) {
                    if (!geysers.get()) {
                        return;
                    }
                    BlockPos pos = center.m_7918_(dx, dy, dz);
                    if (!level.m_6425_(pos).m_76178_() && level.m_6425_(pos.m_6630_(1)).m_76178_()) {
                        // Counts an eruption instead of spawning particles as Subtle Effects does.
                        erupted++;
                    }
                }
            }
        }
    }

    public static long erupted() {
        return erupted;
    }
}

// Stand-in for Subtle Effects' FireflyManager (einstein.subtle_effects.ticking): fireflies in dark, open spots at night.
package einstein.subtle_effects.ticking;

import einstein.subtle_effects.init.ModConfigs;
import me.fzzyhmstrs.fzzy_config.validation.ValidatedField;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;

public final class FireflyManager {
    private static long spawned;

    private FireflyManager() {
    }

    public static void tickFireflies(Level level, BlockPos pos, BlockState state) {
        ValidatedField<Boolean> enabled = ModConfigs.ENVIRONMENT.fireflies.firefliesEnabled;
        if (!enabled.get()) {
            return;
        }
        float time = level.m_46468_() % 24000f;
        boolean dark = (time > 13000f && time < 23000f) || level.m_45517_(LightLayer.SKY, pos) == 0;
        if (dark && level.m_45517_(LightLayer.BLOCK, pos) <= 5 && !state.m_60804_(level, pos)
                && level.m_6425_(pos).m_76178_()) {
            // Counts a spawn instead of adding a firefly particle as Subtle Effects does.
            spawned++;
        }
    }

    public static long spawned() {
        return spawned;
    }
}

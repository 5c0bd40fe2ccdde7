// Stand-in for Subtle Effects' CommonMixinLogic (einstein.subtle_effects.util): the particle distance check.
package einstein.subtle_effects.util;

import einstein.subtle_effects.init.ModConfigs;
import me.fzzyhmstrs.fzzy_config.validation.misc.ValidatedCondition;

import net.minecraft.core.BlockPos;

public final class CommonMixinLogic {
    private CommonMixinLogic() {
    }

    public static boolean shouldRenderParticle(BlockPos camera, BlockPos pos) {
        ValidatedCondition<Boolean> cull = ModConfigs.GENERAL.cullDistantParticles;
        if (!cull.get()) {
            return true;
        }
        return camera.m_123314_(pos, ModConfigs.GENERAL.particleRenderDistance.get() * 16.0);
    }
}

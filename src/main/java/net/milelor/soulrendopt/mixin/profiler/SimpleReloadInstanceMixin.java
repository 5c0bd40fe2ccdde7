package net.milelor.soulrendopt.mixin.profiler;

import net.minecraft.server.packs.resources.SimpleReloadInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Mixin for the {@code SimpleReloadInstance} class that enforces reload debug profiling.
 * <p>
 * This mixin modifies the behavior of the {@code create} method by always enabling
 * debug profiling during resource reloads.
 * </p>
 *
 * <p>Target method: {@code create}</p>
 */
@Mixin(SimpleReloadInstance.class)
public abstract class SimpleReloadInstanceMixin {

    /**
     * Modifies the behavior of the {@code create} method to enforce reload debug profiling.
     * <p>
     * The `debugProfiling` parameter is always set to {@code true}.
     * </p>
     *
     * @param debugProfiling Indicates whether debug profiling is enabled.
     * @return {@code true} to ensure debug profiling is enabled.
     */
    @ModifyVariable(method = "create", at = @At("HEAD"), argsOnly = true)
    private static boolean fso$profileEveryReload(boolean debugProfiling) {
        // The caller's value is discarded, so no argument can switch profiling off for a reload
        // created here.
        return true; // Always enable debug profiling for every reload
    }
}

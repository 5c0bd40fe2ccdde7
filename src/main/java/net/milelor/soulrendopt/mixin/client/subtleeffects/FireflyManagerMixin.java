package net.milelor.soulrendopt.mixin.client.subtleeffects;

import net.milelor.soulrendopt.compat.subtleeffects.AmbientTickCache;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Ends the firefly manager's per-block tick early where {@link AmbientTickCache#noFirefly} says
 * no firefly can spawn.
 */
@Pseudo
@Mixin(targets = "einstein.subtle_effects.ticking.FireflyManager", remap = false)
public abstract class FireflyManagerMixin {

    /**
     * At HEAD, so a block that fails the spawn conditions skips the whole tick, its config reads
     * included; any other block runs the mod's own checks unchanged.
     */
    @Inject(method = "tickFireflies", at = @At("HEAD"), cancellable = true)
    private static void fso$skipWhereNoFirefly(Level level, BlockPos pos, BlockState state, CallbackInfo ci) {
        if (AmbientTickCache.noFirefly(level, pos, state)) {
            ci.cancel();
        }
    }
}

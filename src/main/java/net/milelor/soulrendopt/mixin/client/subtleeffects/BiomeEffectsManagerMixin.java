/*
 * Routes two kinds of calls inside the biome-effects manager's static tick through
 * AmbientTickCache: each ValidatedField.get() and each Level.getBiome(pos). Neither wrapper calls
 * the real method itself; each hands the cache the Operation for the original call, so the cache
 * decides when that call actually runs. @Pseudo lets the mixin name its target by string, without
 * that class being on the compile classpath.
 */
package net.milelor.soulrendopt.mixin.client.subtleeffects;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import me.fzzyhmstrs.fzzy_config.validation.ValidatedField;

import net.milelor.soulrendopt.compat.subtleeffects.AmbientTickCache;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Serve the biome-effects manager's per-tick config reads ({@code ValidatedField.get()}) and
 * {@code Level.getBiome(pos)} lookups from {@link AmbientTickCache}.
 */
@Pseudo
@Mixin(targets = "einstein.subtle_effects.ticking.BiomeEffectsManager", remap = false)
public abstract class BiomeEffectsManagerMixin {

    /** Config reads inside the tick. */
    @WrapOperation(
            method = "tick",
            at = @At(value = "INVOKE",
                    target = "Lme/fzzyhmstrs/fzzy_config/validation/ValidatedField;get()Ljava/lang/Object;"))
    private static Object fso$configOncePerTick(
            ValidatedField<?> field, Operation<Object> original, @Local(argsOnly = true) Level level) {
        // The level is taken from the tick method's own parameters (argsOnly), so every config
        // read in one tick is handed the same level. The get() call behind original runs only if
        // the cache invokes it.
        return AmbientTickCache.value(level, field, original);
    }

    /** Biome lookups at the sampled positions. */
    @WrapOperation(
            method = "tick",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getBiome(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/core/Holder;",
                    remap = true))
    private static Holder<Biome> fso$biomeOncePerTick(
            Level level, BlockPos pos, Operation<Holder<Biome>> original) {
        // The target sets remap = true because getBiome is a game method whose name is remapped,
        // unlike the mod's own names under the class-level remap = false. The cache receives both
        // level and pos along with the original lookup.
        return AmbientTickCache.biome(level, pos, original);
    }
}

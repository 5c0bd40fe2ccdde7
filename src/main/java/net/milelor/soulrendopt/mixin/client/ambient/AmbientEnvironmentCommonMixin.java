/*
 * Replaces each PerlinSimplexNoise.getValue call inside AmbientEnvironment's modifyColour with a
 * call to NoiseCache.value, which receives the noise object, coordinates, skew flag and the
 * original operation. The target is Pseudo with remapping off, so it is named as a plain string,
 * while the noise call itself is remapped.
 */
package net.milelor.soulrendopt.mixin.client.ambient;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.milelor.soulrendopt.compat.ambient.NoiseCache;
import net.minecraft.world.level.levelgen.synth.PerlinSimplexNoise;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Routes the simplex-noise lookups in AmbientEnvironment's {@code modifyColour} through {@link NoiseCache}.
 */
@Pseudo
@Mixin(
        targets = "com.blamejared.ambientenvironment.AmbientEnvironmentCommon",
        remap = false
)
public abstract class AmbientEnvironmentCommonMixin {

    @WrapOperation(
            method = "modifyColour",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/levelgen/synth/PerlinSimplexNoise;getValue(DDZ)D", remap = true)
    )
    private static double fso$noiseOncePerColumn(PerlinSimplexNoise noise, double x, double z, boolean useSkewingNoise, Operation<Double> original) {
        // The original operation is passed on so NoiseCache can still run the real noise lookup.
        return NoiseCache.value(noise, x, z, useSkewingNoise, original);
    }
}

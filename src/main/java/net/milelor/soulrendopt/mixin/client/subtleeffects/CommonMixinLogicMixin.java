/*
 * Routes each ValidatedCondition.get() made inside the static shouldRenderParticle through
 * AmbientTickCache.value. Unlike the tick-method wrappers in the other files, this method has no
 * Level parameter to capture, so the level is read from the client instance at call time.
 */
package net.milelor.soulrendopt.mixin.client.subtleeffects;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import me.fzzyhmstrs.fzzy_config.validation.misc.ValidatedCondition;

import net.milelor.soulrendopt.compat.subtleeffects.AmbientTickCache;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Cache the per-particle config reads ({@code ValidatedCondition.get()}) in
 * {@code shouldRenderParticle} through {@link AmbientTickCache}, keyed on the client level.
 */
@Pseudo
@Mixin(targets = "einstein.subtle_effects.util.CommonMixinLogic", remap = false)
public abstract class CommonMixinLogicMixin {

    @WrapOperation(
            method = "shouldRenderParticle",
            at = @At(value = "INVOKE",
                    target = "Lme/fzzyhmstrs/fzzy_config/validation/misc/ValidatedCondition;get()Ljava/lang/Object;"))
    private static Object fso$configOncePerTick(
            ValidatedCondition<?> field, Operation<Object> original) {
        // The client level is passed without a check, so if no world is loaded the cache receives
        // whatever that field holds, null included.
        return AmbientTickCache.value(Minecraft.m_91087_().f_91073_, field, original);
    }
}

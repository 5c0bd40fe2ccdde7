/*
 * Wraps each ValidatedCondition.get() in the geyser manager's static tick. It passes the tick's
 * Level argument and the unevaluated original call to AmbientTickCache.value.
 */
package net.milelor.soulrendopt.mixin.client.subtleeffects;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import me.fzzyhmstrs.fzzy_config.validation.misc.ValidatedCondition;

import net.milelor.soulrendopt.compat.subtleeffects.AmbientTickCache;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/** Cache the geyser manager's per-tick config reads, like BiomeEffectsManagerMixin. */
@Pseudo
@Mixin(targets = "einstein.subtle_effects.ticking.GeyserManager", remap = false)
public abstract class GeyserManagerMixin {

    @WrapOperation(
            method = "tick",
            at = @At(value = "INVOKE",
                    target = "Lme/fzzyhmstrs/fzzy_config/validation/misc/ValidatedCondition;get()Ljava/lang/Object;"))
    private static Object fso$configOncePerTick(
            ValidatedCondition<?> field, Operation<Object> original, @Local(argsOnly = true) Level level) {
        // The same level arrives for every read in one tick call, since it comes from the method's
        // arguments.
        return AmbientTickCache.value(level, field, original);
    }
}

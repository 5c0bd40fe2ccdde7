/*
 * Gates the static createSkillLootTable on the shared ReloadOnce.SKILL_LOOT_BUILT flag.
 */
package net.milelor.soulrendopt.mixin.ef;

import net.milelor.soulrendopt.load.ReloadOnce;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.data.loot.SkillBookLootModifier;

/**
 * Lets {@code createSkillLootTable} run only once until {@link ReloadOnce#SKILL_LOOT_BUILT} is reset;
 * later calls are cancelled.
 */
@Mixin(value = SkillBookLootModifier.class, remap = false)
public abstract class SkillBookLootModifierMixin {
    @Inject(method = "createSkillLootTable", at = @At("HEAD"), cancellable = true)
    private static void fso$oncePerReload(CallbackInfo ci) {
        // compareAndSet(false, true) succeeds only for the first caller while the flag is false.
        // Every later or concurrent call sees true, fails, and is cancelled before the original
        // body runs.
        if (!ReloadOnce.SKILL_LOOT_BUILT.compareAndSet(false, true)) {
            ci.cancel();
        }
    }
}

/*
 * Both injections run at HEAD and always cancel, so neither recipe-building body runs. Because the
 * finder's real class is private, its parameter is typed Object with @Coerce and then cast to
 * ItemFinderAccessor, which the mixin system applies to that class.
 */
package net.milelor.soulrendopt.mixin.irons;

import io.redspace.ironsspellbooks.jei.ArcaneAnvilJeiRecipe;
import io.redspace.ironsspellbooks.jei.ArcaneAnvilRecipeMaker;

import java.util.stream.Stream;

import net.milelor.soulrendopt.client.jei.IronsLazyAnvil;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Capture the item finder's imbueable/upgradeable sets into {@link IronsLazyAnvil} instead of
 * building the arcane anvil JEI recipes; both recipe makers return an empty stream.
 */
@Mixin(value = ArcaneAnvilRecipeMaker.class, remap = false)
public abstract class ArcaneAnvilRecipeMakerMixin {
    @Inject(method = "getImbueRecipes", at = @At("HEAD"), cancellable = true)
    private static void fso$lazyImbue(@Coerce Object finder, CallbackInfoReturnable<Stream<ArcaneAnvilJeiRecipe>> cir) {
        // Each call overwrites the static field, so the most recent finder's set wins. The set is
        // stored exactly as the accessor returns it.
        IronsLazyAnvil.imbueable = ((ItemFinderAccessor) finder).fso$imbueable();
        // Returning an empty stream gives JEI no imbue recipes from this maker.
        cir.setReturnValue(Stream.empty());
    }

    @Inject(method = "getUpgradeRecipes", at = @At("HEAD"), cancellable = true)
    private static void fso$lazyUpgrade(@Coerce Object finder, CallbackInfoReturnable<Stream<ArcaneAnvilJeiRecipe>> cir) {
        IronsLazyAnvil.upgradeable = ((ItemFinderAccessor) finder).fso$upgradeable();
        // Likewise, JEI gets no upgrade recipes here; only the captured set remains.
        cir.setReturnValue(Stream.empty());
    }
}

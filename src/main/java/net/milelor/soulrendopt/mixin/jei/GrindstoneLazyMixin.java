package net.milelor.soulrendopt.mixin.jei;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.stream.Stream;

import mezz.jei.api.recipe.vanilla.IJeiGrindstoneRecipe;
import mezz.jei.common.platform.IPlatformRecipeHelper;
import mezz.jei.common.platform.IPlatformRegistry;
import mezz.jei.library.plugins.vanilla.grindstone.GrindstoneRecipeMaker;

import net.milelor.soulrendopt.client.jei.JeiLazyGrindstone;
import net.minecraft.world.inventory.GrindstoneMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Defers JEI's disenchant recipes until {@link JeiLazyGrindstone} builds them, one enchantment at a
 * time, as {@link AnvilLazyMixin} does for the anvil.
 */
@Mixin(value = GrindstoneRecipeMaker.class, remap = false)
public abstract class GrindstoneLazyMixin {

    /** Disenchant recipes are only produced while {@link JeiLazyGrindstone#only()} is set. */
    @WrapMethod(method = "getDisenchantRecipes(Lmezz/jei/common/platform/IPlatformRecipeHelper;Lnet/minecraft/world/inventory/GrindstoneMenu;)Ljava/util/stream/Stream;")
    private static Stream<IJeiGrindstoneRecipe> fso$lazy(IPlatformRecipeHelper platformRecipeHelper, GrindstoneMenu menu,
            Operation<Stream<IJeiGrindstoneRecipe>> original) {
        // Outside a restricted pass this returns an empty stream, so JEI's own grindstone list holds
        // no disenchant recipes.
        return JeiLazyGrindstone.only() != null ? original.call(platformRecipeHelper, menu) : Stream.empty();
    }

    @WrapOperation(method = "getDisenchantRecipes(Lmezz/jei/common/platform/IPlatformRecipeHelper;Lnet/minecraft/world/inventory/GrindstoneMenu;)Ljava/util/stream/Stream;",
            at = @At(value = "INVOKE", target = "Lmezz/jei/common/platform/IPlatformRegistry;getValues()Ljava/util/stream/Stream;"))
    private static Stream<?> fso$onlyEnchantment(IPlatformRegistry<?> registry, Operation<Stream<?>> original) {
        Object only = JeiLazyGrindstone.only();
        // The pass's enchantment replaces the whole registry stream; null keeps every entry.
        return only != null ? Stream.of(only) : original.call(registry);
    }
}

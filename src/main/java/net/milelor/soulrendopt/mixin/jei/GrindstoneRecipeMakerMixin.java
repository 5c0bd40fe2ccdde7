/*
 * Runs JEI's static getGrindstoneRecipes inside JeiQuietMenus.quietly, so every menu built during
 * that pass sits on the quiet thread; the parameters reach the original untouched, and its list
 * comes back unchanged.
 */
package net.milelor.soulrendopt.mixin.jei;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.List;

import mezz.jei.api.recipe.vanilla.IJeiGrindstoneRecipe;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.common.platform.IPlatformRecipeHelper;
import mezz.jei.library.plugins.vanilla.grindstone.GrindstoneRecipeMaker;

import net.milelor.soulrendopt.load.JeiQuietMenus;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Builds JEI's grindstone recipes through {@link JeiQuietMenus}, as {@link AnvilRecipeMakerMixin}
 * does for the anvil.
 */
@Mixin(value = GrindstoneRecipeMaker.class, remap = false)
public abstract class GrindstoneRecipeMakerMixin {

    /**
     * The descriptor must match JEI's (IIngredientManager, IPlatformRecipeHelper) overload
     * exactly; the wrapper's parameter order follows it.
     */
    @WrapMethod(method = "getGrindstoneRecipes(Lmezz/jei/api/runtime/IIngredientManager;Lmezz/jei/common/platform/IPlatformRecipeHelper;)Ljava/util/List;")
    private static List<IJeiGrindstoneRecipe> fso$quietMenus(IIngredientManager ingredientManager,
            IPlatformRecipeHelper platformRecipeHelper,
            Operation<List<IJeiGrindstoneRecipe>> original) {
        // The lambda defers the original call, so it can run only when quietly invokes it, inside
        // the quiet section.
        return JeiQuietMenus.quietly(() -> original.call(ingredientManager, platformRecipeHelper));
    }
}

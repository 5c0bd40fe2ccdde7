/*
 * Wraps the static two-argument getAnvilRecipes so its whole body runs inside
 * JeiQuietMenus.quietly, with the arguments unchanged and the original list returned as is.
 */
package net.milelor.soulrendopt.mixin.jei;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.List;

import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.library.plugins.vanilla.anvil.AnvilRecipeMaker;

import net.milelor.soulrendopt.load.JeiQuietMenus;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Builds JEI's anvil recipes through {@link JeiQuietMenus}, so the throwaway menus created
 * along the way don't broadcast their changes.
 */
@Mixin(value = AnvilRecipeMaker.class, remap = false)
public abstract class AnvilRecipeMakerMixin {

    /**
     * The descriptor must match JEI's (IVanillaRecipeFactory, IIngredientManager) overload
     * exactly; the wrapper's parameters follow that order.
     */
    @WrapMethod(method = "getAnvilRecipes(Lmezz/jei/api/recipe/vanilla/IVanillaRecipeFactory;Lmezz/jei/api/runtime/IIngredientManager;)Ljava/util/List;")
    private static List<IJeiAnvilRecipe> fso$quietMenus(IVanillaRecipeFactory recipeFactory,
            IIngredientManager ingredientManager,
            Operation<List<IJeiAnvilRecipe>> original) {
        // Inside the lambda, the original call runs only when quietly invokes it, not before.
        return JeiQuietMenus.quietly(() -> original.call(recipeFactory, ingredientManager));
    }
}

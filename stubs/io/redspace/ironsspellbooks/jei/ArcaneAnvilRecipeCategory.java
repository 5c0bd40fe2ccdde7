// Stand-in for Iron's Spellbooks' ArcaneAnvilRecipeCategory (io.redspace.ironsspellbooks.jei): its recipe type.
package io.redspace.ironsspellbooks.jei;

import mezz.jei.api.recipe.RecipeType;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds the recipe type only and implements no JEI category.
 */
public final class ArcaneAnvilRecipeCategory {
    public static final RecipeType<ArcaneAnvilJeiRecipe> ARCANE_ANVIL_RECIPE_RECIPE_TYPE = new RecipeType<>(
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "arcane_anvil"), ArcaneAnvilJeiRecipe.class);

    private ArcaneAnvilRecipeCategory() {
    }
}

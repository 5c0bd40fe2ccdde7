// Stand-in for JEI 15's RecipeType (mezz.jei.api.recipe): a recipe category's id and recipe class.
package mezz.jei.api.recipe;

import net.minecraft.resources.ResourceLocation;

public record RecipeType<T>(ResourceLocation getUid, Class<? extends T> getRecipeClass) {
}

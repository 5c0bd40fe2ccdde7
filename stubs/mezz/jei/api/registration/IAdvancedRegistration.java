// Stand-in for JEI 15's IAdvancedRegistration (mezz.jei.api.registration): only what FSO calls.
package mezz.jei.api.registration;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.advanced.ISimpleRecipeManagerPlugin;

public interface IAdvancedRegistration {
    IJeiHelpers getJeiHelpers();

    <T> void addTypedRecipeManagerPlugin(RecipeType<T> recipeType, ISimpleRecipeManagerPlugin<T> plugin);
}

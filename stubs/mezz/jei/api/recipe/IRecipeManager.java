// Stand-in for JEI 15's IRecipeManager (mezz.jei.api.recipe): only what FSO calls.
package mezz.jei.api.recipe;

public interface IRecipeManager {
    <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> recipeType);
}

// Stand-in for JEI 15's IJeiRuntime (mezz.jei.api.runtime): only what FSO calls.
package mezz.jei.api.runtime;

import mezz.jei.api.recipe.IRecipeManager;

public interface IJeiRuntime {
    IRecipeManager getRecipeManager();

    IIngredientFilter getIngredientFilter();

    IIngredientManager getIngredientManager();
}

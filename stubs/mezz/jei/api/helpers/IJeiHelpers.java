// Stand-in for JEI 15's IJeiHelpers (mezz.jei.api.helpers): only what FSO calls.
package mezz.jei.api.helpers;

import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import mezz.jei.api.runtime.IIngredientManager;

public interface IJeiHelpers {
    IIngredientManager getIngredientManager();

    IVanillaRecipeFactory getVanillaRecipeFactory();
}

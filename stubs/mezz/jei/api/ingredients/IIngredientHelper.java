// Stand-in for JEI 15's IIngredientHelper (mezz.jei.api.ingredients): only what FSO calls.
package mezz.jei.api.ingredients;

import mezz.jei.api.ingredients.subtypes.UidContext;

public interface IIngredientHelper<V> {
    Object getUid(V ingredient, UidContext context);
}

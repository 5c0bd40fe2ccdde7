// Stand-in for JEI 15's IListElement (mezz.jei.gui.ingredients): one entry of the ingredient list.
package mezz.jei.gui.ingredients;

import mezz.jei.api.ingredients.ITypedIngredient;

public interface IListElement<V> {
    ITypedIngredient<V> getTypedIngredient();
}

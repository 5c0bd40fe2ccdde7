// Stand-in for JEI 15's ListElement (mezz.jei.gui.ingredients).
package mezz.jei.gui.ingredients;

import mezz.jei.api.ingredients.ITypedIngredient;

public record ListElement<V>(ITypedIngredient<V> getTypedIngredient) implements IListElement<V> {
}

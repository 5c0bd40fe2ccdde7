// Stand-in for JEI 15's TypedIngredient (mezz.jei.library.ingredients).
package mezz.jei.library.ingredients;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;

public record TypedIngredient<T>(IIngredientType<T> getType, T getIngredient) implements ITypedIngredient<T> {
}

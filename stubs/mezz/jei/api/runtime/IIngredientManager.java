// Stand-in for JEI 15's IIngredientManager (mezz.jei.api.runtime): only what FSO calls.
package mezz.jei.api.runtime;

import java.util.Collection;

import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientType;

import net.minecraft.world.item.ItemStack;

public interface IIngredientManager {
    <V> Collection<V> getAllIngredients(IIngredientType<V> ingredientType);

    Collection<ItemStack> getAllItemStacks();

    <V> IIngredientHelper<V> getIngredientHelper(IIngredientType<V> ingredientType);
}

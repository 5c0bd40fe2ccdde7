// Stand-in for JEI 15's IIngredientFilter (mezz.jei.api.runtime): the ingredient list search.
package mezz.jei.api.runtime;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface IIngredientFilter {
    void setFilterText(String filterText);

    List<ItemStack> getFilteredItemStacks();
}

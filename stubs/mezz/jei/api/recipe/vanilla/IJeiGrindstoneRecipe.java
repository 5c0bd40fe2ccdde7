// Stand-in for JEI 15's IJeiGrindstoneRecipe (mezz.jei.api.recipe.vanilla).
package mezz.jei.api.recipe.vanilla;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface IJeiGrindstoneRecipe {
    List<ItemStack> getTopInputs();

    List<ItemStack> getBottomInputs();

    List<ItemStack> getOutputs();
}

// Stand-in for JEI 15's VanillaRecipeFactory (mezz.jei.library.plugins.vanilla): plain anvil and grindstone recipes.
package mezz.jei.library.plugins.vanilla;

import java.util.List;

import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;
import mezz.jei.api.recipe.vanilla.IJeiGrindstoneRecipe;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;

import net.minecraft.world.item.ItemStack;

public class VanillaRecipeFactory implements IVanillaRecipeFactory {
    public record AnvilRecipe(List<ItemStack> getLeftInputs, List<ItemStack> getRightInputs,
            List<ItemStack> getOutputs) implements IJeiAnvilRecipe {}

    public record GrindstoneRecipe(List<ItemStack> getTopInputs, List<ItemStack> getBottomInputs,
            List<ItemStack> getOutputs) implements IJeiGrindstoneRecipe {}

    /**
     * Empty stacks and lists pass unchecked here, where JEI rejects them with an error.
     */
    @Override
    public IJeiAnvilRecipe createAnvilRecipe(ItemStack leftInput, List<ItemStack> rightInputs, List<ItemStack> outputs) {
        return new AnvilRecipe(List.of(leftInput), List.copyOf(rightInputs), List.copyOf(outputs));
    }

    @Override
    public IJeiGrindstoneRecipe createGrindstoneRecipe(List<ItemStack> topInputs, List<ItemStack> bottomInputs,
            List<ItemStack> outputs) {
        return new GrindstoneRecipe(List.copyOf(topInputs), List.copyOf(bottomInputs), List.copyOf(outputs));
    }
}

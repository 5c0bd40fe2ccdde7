// Stand-in for JEI 15's IPlatformRecipeHelper (mezz.jei.common.platform): only what the recipe makers call.
package mezz.jei.common.platform;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

public interface IPlatformRecipeHelper {
    boolean canEnchant(Enchantment enchantment, ItemStack stack);
}

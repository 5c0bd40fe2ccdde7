// Stand-in for KubeJS's ItemMatch (dev.latvian.mods.kubejs.recipe): a match over items.
package dev.latvian.mods.kubejs.recipe;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public interface ItemMatch extends ReplacementMatch {
    boolean contains(ItemStack stack);

    boolean contains(Ingredient ingredient);

    boolean contains(ItemLike itemLike);
}

// Stand-in for KubeJS's SingleItemMatch (dev.latvian.mods.kubejs.recipe): matches one item.
package dev.latvian.mods.kubejs.recipe;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public record SingleItemMatch(ItemStack stack) implements ItemMatch {
    @Override
    public boolean contains(ItemStack other) {
        return !stack.m_41619_() && other.m_41720_() == stack.m_41720_();
    }

    @Override
    public boolean contains(Ingredient ingredient) {
        return !stack.m_41619_() && ingredient.test(stack);
    }

    @Override
    public boolean contains(ItemLike itemLike) {
        return !stack.m_41619_() && itemLike.m_5456_() == stack.m_41720_();
    }
}

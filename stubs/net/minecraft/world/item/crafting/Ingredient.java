// Stand-in for Minecraft 1.20.1's Ingredient (net.minecraft.world.item.crafting): a test for acceptable stacks.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) {
        this.items = items;
    }

    public static Ingredient m_43929_(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new));
    }

    /**
     * Keeps empty stacks, which Minecraft filters out, so any empty entry makes an empty stack
     * match too.
     */
    public static Ingredient m_43927_(ItemStack... stacks) {
        return new Ingredient(stacks.clone());
    }

    public ItemStack[] m_43908_() {
        return items.clone();
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (items.length == 0) {
            return stack.m_41619_();
        }
        for (ItemStack item : items) {
            if (item.m_150930_(stack.m_41720_())) {
                return true;
            }
        }
        return false;
    }
}

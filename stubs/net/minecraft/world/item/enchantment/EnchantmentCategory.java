// Stand-in for Minecraft 1.20.1's EnchantmentCategory (net.minecraft.world.item.enchantment): which items fit.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;

public enum EnchantmentCategory {
    ARMOR(item -> item instanceof ArmorItem),
    /**
     * Minecraft also fits carved pumpkins, elytra and other wearables; here only ArmorItem.
     */
    WEARABLE(item -> item instanceof ArmorItem),
    WEAPON(item -> item instanceof SwordItem),
    DIGGER(item -> item instanceof DiggerItem),
    BREAKABLE(Item::m_41465_);

    private final Predicate<Item> test;

    EnchantmentCategory(Predicate<Item> test) {
        this.test = test;
    }

    public boolean m_7454_(Item item) {
        return test.test(item);
    }
}

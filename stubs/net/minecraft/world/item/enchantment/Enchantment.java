// Stand-in for Minecraft 1.20.1's Enchantment (net.minecraft.world.item.enchantment): levels, curse flag, category.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

public class Enchantment {
    private final EnchantmentCategory category;
    private final int maxLevel;
    private final boolean curse;

    /**
     * The maximum level and curse flag are constructor values; in Minecraft, subclasses override
     * the methods instead.
     */
    public Enchantment(EnchantmentCategory category, int maxLevel, boolean curse) {
        this.category = category;
        this.maxLevel = maxLevel;
        this.curse = curse;
    }

    public int m_44702_() {
        return 1;
    }

    public int m_6586_() {
        return maxLevel;
    }

    public boolean m_6589_() {
        return curse;
    }

    public boolean m_6081_(ItemStack stack) {
        return category.m_7454_(stack.m_41720_());
    }

    @Override
    public String toString() {
        return "Enchantment{" + BuiltInRegistries.f_256876_.m_7981_(this) + "}";
    }
}

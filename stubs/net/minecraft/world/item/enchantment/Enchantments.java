// Stand-in for Minecraft 1.20.1's Enchantments (net.minecraft.world.item.enchantment): a few vanilla enchantments.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    public static final Enchantment f_44965_ = register("protection", EnchantmentCategory.ARMOR, 4, false);
    public static final Enchantment f_44975_ = register("binding_curse", EnchantmentCategory.WEARABLE, 1, true);
    public static final Enchantment f_44977_ = register("sharpness", EnchantmentCategory.WEAPON, 5, false);
    public static final Enchantment f_44984_ = register("efficiency", EnchantmentCategory.DIGGER, 5, false);
    public static final Enchantment f_44986_ = register("unbreaking", EnchantmentCategory.BREAKABLE, 3, false);
    /**
     * Minecraft marks mending as treasure-only, a flag this stub has no place for.
     */
    public static final Enchantment f_44962_ = register("mending", EnchantmentCategory.BREAKABLE, 1, false);

    private Enchantments() {
    }

    private static Enchantment register(String id, EnchantmentCategory category, int maxLevel, boolean curse) {
        return Registry.m_122965_(BuiltInRegistries.f_256876_, new ResourceLocation("minecraft", id),
                new Enchantment(category, maxLevel, curse));
    }
}

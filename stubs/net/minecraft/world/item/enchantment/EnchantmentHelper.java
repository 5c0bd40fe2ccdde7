// Stand-in for Minecraft 1.20.1's EnchantmentHelper (net.minecraft.world.item.enchantment): enchantments in stack NBT.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EnchantmentHelper {

    private EnchantmentHelper() {
    }

    private static String key(ItemStack stack) {
        return stack.m_150930_(Items.f_42690_) ? "StoredEnchantments" : "Enchantments";
    }

    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return enchantments;
        }
        ListTag list = tag.m_128437_(key(stack), 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(entry.m_128461_("id"));
            Enchantment enchantment = id == null ? null : BuiltInRegistries.f_256876_.m_7745_(id);
            if (enchantment != null) {
                // Minecraft clamps this level to 0 to 255; here it is kept as stored.
                enchantments.put(enchantment, entry.m_128451_("lvl"));
            }
        }
        return enchantments;
    }

    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        enchantments.forEach((enchantment, level) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", String.valueOf(BuiltInRegistries.f_256876_.m_7981_(enchantment)));
            entry.m_128376_("lvl", (short) (int) level);
            list.add(entry);
        });
        // For a book, Minecraft only adds to StoredEnchantments and never removes them; here the
        // list is replaced or removed.
        if (list.isEmpty()) {
            stack.m_41749_(key(stack));
        } else {
            stack.m_41784_().m_128365_(key(stack), list);
        }
    }
}

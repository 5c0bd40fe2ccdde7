// Stand-in for Minecraft 1.20.1's EnchantedBookItem (net.minecraft.world.item): stored enchantments on a book.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantedBookItem extends Item {

    public EnchantedBookItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return false;
    }

    public static ListTag m_41163_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null ? tag.m_128437_("StoredEnchantments", 10) : new ListTag();
    }

    /**
     * Goes through EnchantmentHelper, so stored entries with an unregistered id are dropped here,
     * while Minecraft's version keeps them.
     */
    public static void m_41153_(ItemStack stack, EnchantmentInstance instance) {
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(stack);
        enchantments.merge(instance.f_44947_, instance.f_44948_, Math::max);
        EnchantmentHelper.m_44865_(enchantments, stack);
    }

    public static ItemStack m_41161_(EnchantmentInstance instance) {
        ItemStack stack = new ItemStack(Items.f_42690_);
        m_41153_(stack, instance);
        return stack;
    }
}

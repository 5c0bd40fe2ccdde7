// Stand-in for Minecraft 1.20.1's Item (net.minecraft.world.item): stack size, durability, default modifiers.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

/**
 * Keeps only stack size and durability from Properties.
 */
public class Item implements ItemLike {
    private static final Map<Block, Item> BY_BLOCK = new ConcurrentHashMap<>();
    private final int maxStackSize;
    private final int maxDamage;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
    }

    static void byBlock(Block block, Item item) {
        BY_BLOCK.put(block, item);
    }

    public static Item m_41439_(Block block) {
        Item air = Items.f_41852_;
        Item item = BY_BLOCK.get(block);
        return item != null ? item : air;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    public int m_41459_() {
        return maxStackSize;
    }

    public int m_41462_() {
        return maxDamage;
    }

    public boolean m_41465_() {
        return maxDamage > 0;
    }

    public boolean m_8120_(ItemStack stack) {
        return m_41459_() == 1 && m_41465_();
    }

    public boolean m_6832_(ItemStack stack, ItemStack repair) {
        return false;
    }

    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return ImmutableMultimap.of();
    }

    public String m_5524_() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return "item." + id.m_135827_() + "." + id.m_135815_();
    }

    @Override
    public String toString() {
        return BuiltInRegistries.f_257033_.m_7981_(this).m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;

        /**
         * Minecraft throws here once a durability is set, but this takes any size, so calling it
         * after m_41503_ gives a stackable damageable item.
         */
        public Item.Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Item.Properties m_41503_(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }
    }
}

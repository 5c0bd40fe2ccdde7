// Stand-in for Minecraft 1.20.1's Items (net.minecraft.world.item): the vanilla items, registered in this order.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    /**
     * Minecraft registers air as an AirItem, not a BlockItem, so there it stays out of the
     * block-to-item map; a lookup of the air block still gives air.
     */
    public static final Item f_41852_ = register("air", new BlockItem(Blocks.f_50016_, new Item.Properties()));
    public static final Item f_42517_ = register("book", new BookItem(new Item.Properties()));
    public static final Item f_42690_ = register("enchanted_book", new EnchantedBookItem(new Item.Properties().m_41487_(1)));
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));
    public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item f_42388_ = register("diamond_sword", new SwordItem(6, -2.4, f_42415_, new Item.Properties().m_41503_(1561)));
    public static final Item f_42390_ = register("diamond_pickaxe", new DiggerItem(4, -2.8, f_42415_, new Item.Properties().m_41503_(1561)));
    public static final Item f_42469_ = register("iron_chestplate", new ArmorItem(EquipmentSlot.CHEST, 6, f_42416_, new Item.Properties().m_41503_(240)));

    static {
        block("stone", Blocks.f_50069_);
        block("grass_block", Blocks.f_50440_);
        block("dirt", Blocks.f_50493_);
        block("oak_log", Blocks.f_49999_);
        block("oak_leaves", Blocks.f_50050_);
        block("oak_sapling", Blocks.f_50746_);
        block("torch", Blocks.f_50081_);
    }

    private Items() {
    }

    private static void block(String id, Block block) {
        register(id, new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String id, Item item) {
        return Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation("minecraft", id), item);
    }
}

// Stand-in for Minecraft 1.20.1's BlockItem (net.minecraft.world.item): the item form of a block.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Unlike Minecraft, the constructor itself maps the block to this item.
 */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        byBlock(block, this);
    }

    public Block m_40614_() {
        return block;
    }

    @Override
    public String m_5524_() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
        return "block." + id.m_135827_() + "." + id.m_135815_();
    }
}

// Stand-in for Minecraft 1.20.1's LeavesBlock (net.minecraft.world.level.block): leaves with distance and persistence.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

public class LeavesBlock extends Block {
    public static final IntegerProperty f_54418_ = IntegerProperty.m_61631_("distance", 1, 7);
    public static final BooleanProperty f_54419_ = BooleanProperty.m_61465_("persistent");

    public LeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        values.put(f_54418_, 7);
        values.put(f_54419_, false);
        m_49959_(new BlockState(this, values));
    }

    @Override
    protected List<ItemStack> drops(BlockState state, BlockPos pos) {
        List<ItemStack> drops = new ArrayList<>();
        // Drops a sapling only where this position hash is 0 mod 20, e.g. (20,0,0) gives 620,
        // which is 0 mod 20; the game draws leaf drops from loot tables instead.
        if (Math.floorMod(pos.m_123341_() * 31 + pos.m_123342_() * 17 + pos.m_123343_(), 20) == 0) {
            drops.add(new ItemStack(Blocks.f_50746_));
        }
        return drops;
    }
}

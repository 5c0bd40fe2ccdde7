// Stand-in for Minecraft 1.20.1's Block (net.minecraft.world.level.block): default state, tags, item form, drops.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour implements ItemLike {
    private final Set<TagKey<Block>> tags = ConcurrentHashMap.newKeySet();
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        this.defaultState = new BlockState(this, Map.of());
    }

    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    public final BlockState m_49966_() {
        return defaultState;
    }

    public Set<TagKey<Block>> tags() {
        return tags;
    }

    @Override
    public Item m_5456_() {
        return Item.m_41439_(this);
    }

    protected List<ItemStack> drops(BlockState state, BlockPos pos) {
        ItemStack stack = new ItemStack(m_5456_());
        return stack.m_41619_() ? new ArrayList<>() : new ArrayList<>(List.of(stack));
    }

    /**
     * Ignores the level, block entity, entity and tool, and uses no loot tables: it returns only
     * what drops() gives.
     */
    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity,
            Entity entity, ItemStack tool) {
        return state.m_60734_().drops(state, pos);
    }

    /**
     * Spawns the item at the exact block centre, with no random offset and no block-drop game rule
     * check, unlike the game.
     */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        if (!level.m_5776_() && !stack.m_41619_()) {
            level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack));
        }
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}";
    }
}

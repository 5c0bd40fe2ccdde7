// Stand-in for Minecraft 1.20.1's BlockBehaviour (net.minecraft.world.level.block.state): block properties and states.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public abstract class BlockBehaviour {
    private final boolean occludes;
    private final ToIntFunction<BlockState> lightEmission;

    protected BlockBehaviour(BlockBehaviour.Properties properties) {
        this.occludes = properties.occludes;
        this.lightEmission = properties.lightEmission;
    }

    public FluidState m_5888_(BlockState state) {
        return Fluids.f_76191_.m_76145_();
    }

    public static class Properties {
        private boolean occludes = true;
        private ToIntFunction<BlockState> lightEmission = state -> 0;

        public static BlockBehaviour.Properties m_284310_() {
            return new BlockBehaviour.Properties();
        }

        public BlockBehaviour.Properties m_60955_() {
            occludes = false;
            return this;
        }

        public BlockBehaviour.Properties m_60910_() {
            occludes = false;
            return this;
        }

        public BlockBehaviour.Properties m_60953_(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {

        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        public Block m_60734_() {
            return f_61112_;
        }

        public boolean m_60713_(Block block) {
            return f_61112_ == block;
        }

        /**
         * Only this one block counts as air, while the game also treats cave air and void air as
         * air.
         */
        public boolean m_60795_() {
            return f_61112_ == Blocks.f_50016_;
        }

        /**
         * Reads the hand-filled tag set, while the game checks tags bound from data packs.
         */
        public boolean m_204336_(TagKey<Block> tag) {
            return f_61112_.tags().contains(tag);
        }

        /**
         * Gives the occlusion flag alone, ignoring level and position; the game also requires a
         * full occlusion shape.
         */
        public boolean m_60804_(BlockGetter level, BlockPos pos) {
            return ((BlockBehaviour) f_61112_).occludes;
        }

        public int m_60791_() {
            return ((BlockBehaviour) f_61112_).lightEmission.applyAsInt((BlockState) this);
        }

        public FluidState m_60819_() {
            return f_61112_.m_5888_((BlockState) this);
        }
    }
}

// Stand-in for Minecraft 1.20.1's Blocks (net.minecraft.world.level.block): the vanilla blocks of the stand-in world.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

/**
 * Holds only a few vanilla blocks, and most are plain Block instances where the game uses specific
 * subclasses.
 */
public final class Blocks {
    public static final Block f_50016_ = new Block(Properties.m_284310_().m_60910_());
    public static final Block f_50069_ = new Block(Properties.m_284310_());
    public static final Block f_50440_ = new Block(Properties.m_284310_());
    public static final Block f_50493_ = new Block(Properties.m_284310_());
    public static final Block f_49999_ = new Block(Properties.m_284310_());
    public static final Block f_50050_ = new LeavesBlock(Properties.m_284310_().m_60955_());
    public static final Block f_50746_ = new Block(Properties.m_284310_().m_60910_());
    public static final Block f_49990_ = new LiquidBlock(Fluids.f_76193_, Properties.m_284310_().m_60910_());
    public static final Block f_50081_ = new Block(Properties.m_284310_().m_60910_().m_60953_(state -> 14));

    static {
        // Registered only once every field is set: registering can load Items, which reads these fields.
        register("air", f_50016_);
        register("stone", f_50069_);
        register("grass_block", f_50440_);
        register("dirt", f_50493_);
        register("oak_log", f_49999_);
        register("oak_leaves", f_50050_);
        register("oak_sapling", f_50746_);
        register("water", f_49990_);
        register("torch", f_50081_);
        // Tags are set by hand here, while the game binds block tags from data packs.
        f_49999_.tags().add(BlockTags.f_13106_);
        f_50050_.tags().add(BlockTags.f_13035_);
    }

    private Blocks() {
    }

    private static void register(String id, Block block) {
        Registry.m_122965_(BuiltInRegistries.f_256975_, new ResourceLocation("minecraft", id), block);
    }
}

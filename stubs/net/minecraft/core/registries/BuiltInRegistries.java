// Stand-in for Minecraft 1.20.1's BuiltInRegistries (net.minecraft.core.registries): the code-defined registries.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    private static final MappedRegistry<Registry<?>> REGISTRIES = new MappedRegistry<>();
    public static final Registry<? extends Registry<?>> f_257047_ = REGISTRIES;
    public static final DefaultedRegistry<Block> f_256975_ = new DefaultedMappedRegistry<>(new ResourceLocation("minecraft", "air"));
    public static final DefaultedRegistry<Item> f_257033_ = new DefaultedMappedRegistry<>(new ResourceLocation("minecraft", "air"));
    public static final Registry<Enchantment> f_256876_ = new MappedRegistry<>();
    public static final DefaultedRegistry<EntityType<?>> f_256780_ = new DefaultedMappedRegistry<>(new ResourceLocation("minecraft", "pig"));

    static {
        // Only four registries are put in the root registry here, while Minecraft's holds every
        // built-in registry, such as sounds, fluids and mob effects.
        register("block", f_256975_);
        register("item", f_257033_);
        register("enchantment", f_256876_);
        register("entity_type", f_256780_);
        // Reading a field loads its class, which registers the vanilla entries; a class already
        // loading on this thread is skipped and finishes its own registrations afterwards.
        bootstrap(Blocks.f_50016_, Items.f_41852_, Enchantments.f_44977_, EntityType.f_20501_);
    }

    private BuiltInRegistries() {
    }

    private static void register(String id, Registry<?> registry) {
        Registry.m_122965_(REGISTRIES, new ResourceLocation("minecraft", id), registry);
    }

    private static void bootstrap(Object... loaded) {
    }
}

// Stand-in for Minecraft 1.20.1's Registries (net.minecraft.core.registries): registry keys.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

public final class Registries {
    /**
     * Only four of Minecraft's many registry keys are declared here.
     */
    public static final ResourceKey<Registry<Block>> f_256747_ = ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "block"));
    public static final ResourceKey<Registry<Enchantment>> f_256762_ = ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "enchantment"));
    public static final ResourceKey<Registry<Biome>> f_256952_ = ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "worldgen/biome"));
    public static final ResourceKey<Registry<Level>> f_256858_ = ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "dimension"));

    private Registries() {
    }
}

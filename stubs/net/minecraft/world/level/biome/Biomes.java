// Stand-in for Minecraft 1.20.1's Biomes (net.minecraft.world.level.biome): a couple of vanilla biome keys.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Biomes {
    public static final ResourceKey<Biome> f_48202_ = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", "plains"));
    public static final ResourceKey<Biome> f_48205_ = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", "forest"));

    private Biomes() {
    }
}

// Stand-in for Forge's IForgeRegistry (net.minecraftforge.registries): a registry's id lookup.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {

    ResourceLocation getKey(V value);
}

// Stand-in for Minecraft 1.20.1's Registry (net.minecraft.core): id <-> value lookups in registration order.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {

    T m_7745_(ResourceLocation id);

    ResourceLocation m_7981_(T value);

    Set<ResourceLocation> m_6566_();

    boolean m_7804_(ResourceLocation id);

    static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).add(id, value);
        return value;
    }
}

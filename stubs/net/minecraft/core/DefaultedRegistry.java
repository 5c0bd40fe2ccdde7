// Stand-in for Minecraft 1.20.1's DefaultedRegistry (net.minecraft.core): a registry answering a default entry.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface DefaultedRegistry<T> extends Registry<T> {

    ResourceLocation m_122315_();
}

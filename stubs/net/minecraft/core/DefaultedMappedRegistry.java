// Stand-in for Minecraft 1.20.1's DefaultedMappedRegistry (net.minecraft.core): absent ids give the default entry.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceLocation defaultKey;

    public DefaultedMappedRegistry(ResourceLocation defaultKey) {
        this.defaultKey = defaultKey;
    }

    @Override
    public ResourceLocation m_122315_() {
        return defaultKey;
    }

    @Override
    public T m_7745_(ResourceLocation id) {
        T value = id == null ? null : super.m_7745_(id);
        return value != null ? value : super.m_7745_(defaultKey);
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        ResourceLocation id = super.m_7981_(value);
        return id != null ? id : defaultKey;
    }
}

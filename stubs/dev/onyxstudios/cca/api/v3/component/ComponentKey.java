// Stand-in for Cardinal Components' ComponentKey (dev.onyxstudios.cca.api.v3.component): one component per provider.
package dev.onyxstudios.cca.api.v3.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Entities are keyed by UUID, so the server and client copies of a player share one component in
 * this single process: a sync has nothing left to send.
 */
public final class ComponentKey<C> {
    private final ResourceLocation id;
    private final Function<Object, ? extends C> factory;
    private final Map<Object, C> components = new ConcurrentHashMap<>();

    public ComponentKey(ResourceLocation id, Function<Object, ? extends C> factory) {
        this.id = id;
        this.factory = factory;
    }

    public ResourceLocation getId() {
        return id;
    }

    public C get(Object provider) {
        Object key = provider instanceof Entity entity ? entity.m_20148_() : provider;
        return components.computeIfAbsent(key, k -> factory.apply(provider));
    }
}

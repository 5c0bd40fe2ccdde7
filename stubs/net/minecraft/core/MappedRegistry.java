// Stand-in for Minecraft 1.20.1's MappedRegistry (net.minecraft.core): a map-backed registry others can add to.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final Map<ResourceLocation, T> byId = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<T, ResourceLocation> byValue = Collections.synchronizedMap(new IdentityHashMap<>());

    /**
     * Nothing ever freezes this registry, so additions are accepted at any time, while Minecraft's
     * built-in registries reject new entries once frozen after bootstrap.
     */
    synchronized void add(ResourceLocation id, T value) {
        if (byId.containsKey(id) || byValue.containsKey(value)) {
            throw new IllegalStateException("Already registered: " + id);
        }
        byId.put(id, value);
        byValue.put(value, id);
    }

    @Override
    public T m_7745_(ResourceLocation id) {
        return byId.get(id);
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        return byValue.get(value);
    }

    @Override
    public Set<ResourceLocation> m_6566_() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public boolean m_7804_(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return List.copyOf(byId.values()).iterator();
    }
}

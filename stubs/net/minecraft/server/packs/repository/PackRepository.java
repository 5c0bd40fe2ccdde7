// Stand-in for Minecraft 1.20.1's PackRepository (net.minecraft.server.packs.repository): available and selected packs.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.packs.PackResources;

public class PackRepository {
    private final Map<String, Pack> available = new LinkedHashMap<>();
    private List<Pack> selected = List.of();

    public PackRepository(Collection<Pack> packs) {
        packs.forEach(p -> available.put(p.m_10446_(), p));
        m_10509_(List.of());
    }

    public Collection<String> m_10514_() {
        return List.copyOf(available.keySet());
    }

    public Collection<Pack> getAvailablePacks() {
        return List.copyOf(available.values());
    }

    public Pack getPack(String id) {
        return available.get(id);
    }

    public boolean isAvailable(String id) {
        return available.containsKey(id);
    }

    public void m_10509_(Collection<String> ids) {
        List<Pack> packs = new ArrayList<>();
        for (String id : ids) {
            Pack pack = available.get(id);
            if (pack != null && !packs.contains(pack)) {
                packs.add(pack);
            }
        }
        for (Pack pack : available.values()) {
            if (pack.isRequired() && !packs.contains(pack)) {
                // Required packs that were not chosen go to the front whatever their fixed
                // position. Minecraft inserts each at its pack's default top or bottom place.
                packs.add(0, pack);
            }
        }
        selected = List.copyOf(packs);
    }

    public Collection<String> m_10523_() {
        return selected.stream().map(Pack::m_10446_).toList();
    }

    public Collection<Pack> m_10524_() {
        return selected;
    }

    public List<PackResources> openAllSelected() {
        return selected.stream().map(Pack::open).toList();
    }
}

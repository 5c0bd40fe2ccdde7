// Stand-in for Minecraft 1.20.1's MultiPackResourceManager (net.minecraft.server.packs.resources): later packs win.
package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class MultiPackResourceManager implements ResourceManager, AutoCloseable {
    private final PackType type;
    private final List<PackResources> packs;

    public MultiPackResourceManager(PackType type, List<PackResources> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation location) {
        for (int i = packs.size() - 1; i >= 0; i--) {
            PackResources pack = packs.get(i);
            IoSupplier<InputStream> io = pack.getResource(type, location);
            if (io != null) {
                return Optional.of(new Resource(pack, io));
            }
        }
        return Optional.empty();
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        // Accepts a path that ends in a slash, where Minecraft's manager rejects it with an
        // IllegalArgumentException.
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        for (PackResources pack : packs) {
            for (String namespace : pack.getNamespaces(type)) {
                pack.m_8031_(type, namespace, path, (id, io) -> {
                    if (filter.test(id)) {
                        found.put(id, new Resource(pack, io));
                    }
                });
            }
        }
        return found;
    }

    @Override
    public void close() {
        packs.forEach(PackResources::close);
    }
}

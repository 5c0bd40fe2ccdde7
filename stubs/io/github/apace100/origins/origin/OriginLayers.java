// Stand-in for Origins' OriginLayers (io.github.apace100.origins.origin): the layers by id.
package io.github.apace100.origins.origin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class OriginLayers {
    private static final Map<ResourceLocation, OriginLayer> LAYERS = new ConcurrentHashMap<>();

    static {
        // The layers are fixed here; Origins loads them from data packs.
        register(new OriginLayer(id("origin"), 0, List.of(id("human"), id("merling"), id("avian"), id("elytrian"))));
        register(new OriginLayer(id("class"), 1, List.of(id("warrior"), id("archer"))));
    }

    private OriginLayers() {
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.m_214293_("origins", path);
    }

    public static void register(OriginLayer layer) {
        LAYERS.put(layer.getIdentifier(), layer);
    }

    public static OriginLayer getLayer(ResourceLocation id) {
        return LAYERS.get(id);
    }

    /** Every layer in choosing order. */
    public static ArrayList<OriginLayer> getLayers() {
        ArrayList<OriginLayer> layers = new ArrayList<>(LAYERS.values());
        layers.sort(Comparator.comparingInt(OriginLayer::getOrder));
        return layers;
    }
}

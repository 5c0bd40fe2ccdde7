// Stand-in for Origins' OriginRegistry (io.github.apace100.origins.origin): the known origins by id.
package io.github.apace100.origins.origin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class OriginRegistry {
    private static final Map<ResourceLocation, Origin> ORIGINS = new ConcurrentHashMap<>();

    static {
        for (String id : new String[]{"human", "merling", "avian", "elytrian", "warrior", "archer"}) {
            register(new Origin(ResourceLocation.m_214293_("origins", id)));
        }
    }

    private OriginRegistry() {
    }

    public static void register(Origin origin) {
        ORIGINS.put(origin.getIdentifier(), origin);
    }

    /**
     * An unknown id gives null here, unlike Origins, whose registry throws.
     */
    public static Origin get(ResourceLocation id) {
        return ORIGINS.get(id);
    }
}

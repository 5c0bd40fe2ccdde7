/*
 * Lets many per-entity lookups under animated_layers share one resource scan. forEntity lists the
 * whole animated_layers tree once per resource manager and keeps the result. It then filters the
 * cached listing by the prefix animated_layers/<entity path>/ on each call. begin and end bracket
 * a session, and end drops the cache. parity checks that the filtered results match direct
 * per-entity listings.
 */
package net.milelor.soulrendopt.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.EntityType;

/**
 * Serves per-entity {@code animated_layers/<entity>/} listings from one whole {@code animated_layers}
 * listing per resource manager while a session between {@link #begin} and {@link #end} is active.
 */
public final class EfLayerListing {
    private static final FileToIdConverter ALL = FileToIdConverter.m_246568_("animated_layers");

    /**
     * Only reported through active(); forEntity caches whether or not it is set.
     */
    private static boolean active;
    private static ResourceManager listedFor;
    private static Map<ResourceLocation, Resource> listing;

    private EfLayerListing() {
    }

    public static synchronized void begin() {
        active = true;
    }

    public static synchronized void end() {
        active = false;
        listedFor = null;
        listing = null;
    }

    public static synchronized boolean active() {
        return active;
    }

    /** Compares the shared listing against a per-entity listing for every entity type. */
    public static String parity(ResourceManager manager) {
        int types = 0, files = 0, mismatches = 0;
        begin();
        try {
            for (EntityType<?> type : BuiltInRegistries.f_256780_) {
                types++;
                Map<ResourceLocation, Resource> shared = forEntity(manager, type);
                Map<ResourceLocation, Resource> own = FileToIdConverter
                        .m_246568_("animated_layers/" + EntityType.m_20613_(type).m_135815_())
                        .m_247457_(manager);
                files += own.size();
                // Keys are compared as ordered lists, so the same files in a different order also
                // count as a mismatch.
                if (!new ArrayList<>(own.keySet()).equals(new ArrayList<>(shared.keySet()))) {
                    mismatches++;
                }
            }
        } finally {
            // Clearing in finally releases the cached listing even when a lookup throws.
            end();
        }
        return "EF animated_layers listing parity: " + types + " entity types, " + files
                + " layer files, " + mismatches + " mismatches";
    }

    /**
     * The layer files under {@code animated_layers/<entity>/}, from one whole listing per resource
     * manager, cached until {@link #end}.
     */
    public static synchronized Map<ResourceLocation, Resource> forEntity(
            ResourceManager manager, EntityType<?> type) {
        // Managers are compared by identity, so the same instance reuses the cached listing even
        // if its packs change, until end clears it.
        if (listedFor != manager) {
            listing = ALL.m_247457_(manager);
            listedFor = manager;
        }
        // The trailing slash stops "zombie" from also matching files under "zombie_villager/".
        String dir = "animated_layers/" + EntityType.m_20613_(type).m_135815_() + "/";
        Map<ResourceLocation, Resource> out = new LinkedHashMap<>();
        for (var e : listing.entrySet()) {
            if (e.getKey().m_135815_().startsWith(dir)) {
                out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }
}

// Stand-in for Origins' OriginLayer (io.github.apace100.origins.origin): one choice a player makes, with its origins.
package io.github.apace100.origins.origin;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class OriginLayer {
    private final ResourceLocation identifier;
    private final int order;
    private final List<ResourceLocation> origins;

    public OriginLayer(ResourceLocation identifier, int order, List<ResourceLocation> origins) {
        this.identifier = identifier;
        this.order = order;
        this.origins = List.copyOf(origins);
    }

    public ResourceLocation getIdentifier() {
        return identifier;
    }

    public int getOrder() {
        return order;
    }

    public List<ResourceLocation> getOrigins() {
        return origins;
    }

    /** The layer's origins that exist, in order. */
    public List<ResourceLocation> getOrigins(Player player) {
        // The player is ignored here, unlike Origins, which also drops origins whose condition the
        // player does not meet.
        return origins.stream().filter(id -> OriginRegistry.get(id) != null).toList();
    }

    @Override
    public String toString() {
        return "OriginLayer(" + identifier + ")";
    }
}

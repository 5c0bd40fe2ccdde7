// Stand-in for Origins' Origin (io.github.apace100.origins.origin): an origin by id, and a player's origins per layer.
package io.github.apace100.origins.origin;

import io.github.apace100.origins.registry.ModComponents;

import java.util.HashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Holds only an identifier, whereas Origins' Origin also carries its powers, icon and impact.
 */
public class Origin {
    public static final Origin EMPTY = new Origin(ResourceLocation.m_214293_("origins", "empty"));

    private final ResourceLocation identifier;

    public Origin(ResourceLocation identifier) {
        this.identifier = identifier;
    }

    public ResourceLocation getIdentifier() {
        return identifier;
    }

    public static HashMap<OriginLayer, Origin> get(Player player) {
        return ModComponents.ORIGIN.get(player).getOrigins();
    }

    @Override
    public String toString() {
        return "Origin(" + identifier + ")";
    }
}

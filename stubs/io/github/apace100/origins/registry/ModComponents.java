// Stand-in for Origins' ModComponents (io.github.apace100.origins.registry): the origin component key.
package io.github.apace100.origins.registry;

import dev.onyxstudios.cca.api.v3.component.ComponentKey;
import io.github.apace100.origins.component.OriginComponent;

import net.minecraft.resources.ResourceLocation;

public final class ModComponents {
    public static final ComponentKey<OriginComponent> ORIGIN =
            new ComponentKey<>(ResourceLocation.m_214293_("origins", "origin"), provider -> new OriginComponent());

    private ModComponents() {
    }
}

// Stand-in for Minecraft 1.20.1's Pack (net.minecraft.server.packs.repository): a pack the repository offers.
package net.minecraft.server.packs.repository;

import java.util.function.Supplier;

import net.minecraft.server.packs.PackResources;

public class Pack {
    private final String id;
    private final PackCompatibility compatibility;
    private final boolean required;
    private final boolean fixedPosition;
    private final Supplier<PackResources> resources;

    public Pack(String id, PackCompatibility compatibility, boolean required, boolean fixedPosition,
        Supplier<PackResources> resources) {
        this.id = id;
        this.compatibility = compatibility;
        this.required = required;
        this.fixedPosition = fixedPosition;
        this.resources = resources;
    }

    public String m_10446_() {
        return id;
    }

    public PackCompatibility m_10443_() {
        return compatibility;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean m_10450_() {
        return fixedPosition;
    }

    /**
     * Opens through a plain supplier that is given no pack id, whereas Minecraft's pack passes its
     * id to its resources supplier.
     */
    public PackResources open() {
        return resources.get();
    }

    @Override
    public String toString() {
        return id;
    }
}

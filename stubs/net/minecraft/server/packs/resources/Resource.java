// Stand-in for Minecraft 1.20.1's Resource (net.minecraft.server.packs.resources): one file and the pack it came from.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.server.packs.PackResources;

public class Resource {
    private final PackResources source;
    private final IoSupplier<InputStream> streamSupplier;

    public Resource(PackResources source, IoSupplier<InputStream> streamSupplier) {
        this.source = source;
        this.streamSupplier = streamSupplier;
    }

    public String sourcePackId() {
        return source.packId();
    }

    public InputStream m_215507_() throws IOException {
        return streamSupplier.get();
    }
}

// Stand-in for Minecraft 1.20.1's IoSupplier (net.minecraft.server.packs.resources): opens a stream on demand.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;

    static IoSupplier<InputStream> m_247178_(ZipFile zip, ZipEntry entry) {
        return () -> zip.getInputStream(entry);
    }

    static IoSupplier<InputStream> create(Path path) {
        return () -> Files.newInputStream(path);
    }
}

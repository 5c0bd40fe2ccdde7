// Stand-in for Minecraft 1.20.1's PackResources (net.minecraft.server.packs): the files of one pack.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

/**
 * Files are reached by pack type only. Minecraft's interface also opens root files and reads pack
 * metadata.
 */
public interface PackResources extends AutoCloseable {
    @FunctionalInterface
    interface ResourceOutput extends BiConsumer<ResourceLocation, IoSupplier<InputStream>> {
    }

    String packId();

    IoSupplier<InputStream> getResource(PackType type, ResourceLocation location);

    void m_8031_(PackType type, String namespace, String path, ResourceOutput output);

    Set<String> getNamespaces(PackType type);

    @Override
    void close();
}

// Stand-in for Minecraft 1.20.1's PathPackResources (net.minecraft.server.packs): a pack read from a folder.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources implements PackResources {
    private final String name;
    private final Path root;

    public PathPackResources(String name, Path root) {
        this.name = name;
        this.root = root;
    }

    @Override
    public String packId() {
        return name;
    }

    @Override
    public IoSupplier<InputStream> getResource(PackType type, ResourceLocation location) {
        Path file = root.resolve(type.m_10305_()).resolve(location.m_135827_()).resolve(location.m_135815_());
        return Files.isRegularFile(file) ? IoSupplier.create(file) : null;
    }

    @Override
    public void m_8031_(PackType type, String namespace, String path, ResourceOutput output) {
        Path base = root.resolve(type.m_10305_()).resolve(namespace);
        Path dir = base.resolve(path);
        if (!Files.isDirectory(dir)) {
            return;
        }
        try (Stream<Path> files = Files.walk(dir)) {
            List<Path> found = files.filter(Files::isRegularFile).sorted().toList();
            for (Path file : found) {
                String rest = base.relativize(file).toString().replace('\\', '/');
                ResourceLocation location = ResourceLocation.m_214293_(namespace, rest);
                // Paths that form no valid location are skipped silently, whereas Minecraft logs a
                // warning for each.
                if (location != null) {
                    output.accept(location, IoSupplier.create(file));
                }
            }
        } catch (IOException e) {
            // A failed walk escapes as an unchecked exception, while Minecraft logs the error and
            // lists nothing more.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        Set<String> namespaces = new HashSet<>();
        try (Stream<Path> dirs = Files.list(root.resolve(type.m_10305_()))) {
            dirs.filter(Files::isDirectory).map(p -> p.getFileName().toString())
                .filter(ResourceLocation::isValidNamespace).forEach(namespaces::add);
        } catch (IOException e) {
            // no such folder: no namespaces
        }
        return namespaces;
    }

    @Override
    public void close() {
    }
}

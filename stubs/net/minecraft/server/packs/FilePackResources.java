// Stand-in for Minecraft 1.20.1's FilePackResources (net.minecraft.server.packs): a pack read from a zip file.
package net.minecraft.server.packs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only files under the assets or data folder can be read here, while Minecraft's class can also
 * open root files such as pack.mcmeta.
 */
public class FilePackResources implements PackResources {
    private static final Logger LOGGER = LoggerFactory.getLogger("FilePackResources");
    private final String name;
    private final File file;
    private ZipFile zipFile;
    private boolean failedToLoad;

    public FilePackResources(String name, File file) {
        this.name = name;
        this.file = file;
    }

    private ZipFile m_10247_() {
        if (failedToLoad) {
            return null;
        }
        if (zipFile == null) {
            try {
                zipFile = new ZipFile(file);
            } catch (IOException e) {
                LOGGER.error("Failed to open pack {}", file, e);
                failedToLoad = true;
                return null;
            }
        }
        return zipFile;
    }

    @Override
    public String packId() {
        return name;
    }

    @Override
    public IoSupplier<InputStream> getResource(PackType type, ResourceLocation location) {
        ZipFile zip = m_10247_();
        if (zip == null) {
            return null;
        }
        ZipEntry entry = zip.getEntry(type.m_10305_() + "/" + location.m_135827_() + "/" + location.m_135815_());
        return entry == null ? null : IoSupplier.m_247178_(zip, entry);
    }

    @Override
    public void m_8031_(PackType type, String namespace, String path, ResourceOutput output) {
        ZipFile zip = m_10247_();
        if (zip == null) {
            return;
        }
        String typePrefix = type.m_10305_() + "/" + namespace + "/";
        String prefix = typePrefix + path + "/";
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            String entryName = entry.getName();
            if (entry.isDirectory() || !entryName.startsWith(prefix)) {
                continue;
            }
            String rest = entryName.substring(typePrefix.length());
            ResourceLocation location = ResourceLocation.m_214293_(namespace, rest);
            if (location == null) {
                LOGGER.warn("Invalid path in datapack: {}:{}, ignoring", namespace, rest);
            } else {
                output.accept(location, IoSupplier.m_247178_(zip, entry));
            }
        }
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        Set<String> namespaces = new HashSet<>();
        ZipFile zip = m_10247_();
        if (zip == null) {
            return namespaces;
        }
        String prefix = type.m_10305_() + "/";
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            String entryName = entries.nextElement().getName();
            int slash = entryName.indexOf('/', prefix.length());
            if (entryName.startsWith(prefix) && slash > prefix.length()) {
                String namespace = entryName.substring(prefix.length(), slash);
                if (ResourceLocation.isValidNamespace(namespace)) {
                    namespaces.add(namespace);
                }
            }
        }
        return namespaces;
    }

    @Override
    public void close() {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException ignored) {
                // nothing more to release
            }
            zipFile = null;
        }
    }
}

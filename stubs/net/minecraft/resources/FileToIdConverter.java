// Stand-in for Minecraft 1.20.1's FileToIdConverter (net.minecraft.resources): lists files of one folder and extension.
package net.minecraft.resources;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Minecraft's converter also maps between file paths and ids; this stub only lists.
 */
public class FileToIdConverter {
    private final String prefix;
    private final String extension;

    public FileToIdConverter(String prefix, String extension) {
        this.prefix = prefix;
        this.extension = extension;
    }

    public static FileToIdConverter m_246568_(String prefix) {
        return new FileToIdConverter(prefix, ".json");
    }

    public Map<ResourceLocation, Resource> m_247457_(ResourceManager manager) {
        return new TreeMap<>(manager.listResources(prefix, id -> id.m_135815_().endsWith(extension)));
    }
}

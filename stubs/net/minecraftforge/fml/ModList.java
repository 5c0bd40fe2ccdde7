// Stand-in for FML's ModList (net.minecraftforge.fml): the loaded mods, from LoadingModList.
package net.minecraftforge.fml;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.fml.loading.LoadingModList;
import net.minecraftforge.forgespi.language.IModFileInfo;

public class ModList {

    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> containers = new ConcurrentHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return LoadingModList.get().getModFileById(modId) != null;
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        if (!isLoaded(modId)) return Optional.empty();
        // Makes a container on first request and then reuses it, where Forge's containers exist
        // from mod loading on.
        return Optional.of(containers.computeIfAbsent(modId, ModContainer::new));
    }

    public List<IModFileInfo> getModFiles() {
        return LoadingModList.get().getModFiles();
    }
}

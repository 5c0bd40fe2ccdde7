// Stand-in for FML's ConfigTracker (net.minecraftforge.fml.config): every mod config, loaded from toml files.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.config.ModConfigEvent;

public class ConfigTracker {

    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final Map<ModConfig.Type, Set<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);

    private ConfigTracker() {
        for (ModConfig.Type type : ModConfig.Type.values()) configSets.put(type, new CopyOnWriteArraySet<>());
    }

    public void trackConfig(ModConfig config) {
        configSets.get(config.getType()).add(config);
    }

    public Map<ModConfig.Type, Set<ModConfig>> configSets() {
        return configSets;
    }

    public void loadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig config : configSets.get(type)) loadConfig(config, configDir);
    }

    public void loadConfig(ModConfig config, Path configDir) {
        Path file = configDir.resolve(config.getFileName());
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Built without a file watcher, so edits on disk are not picked up, unlike FML, which
        // watches the file and sends Reloading.
        CommentedFileConfig data = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build();
        data.load();
        config.setConfigData(data);
        ModList.get().getModContainerById(config.getModId())
                .ifPresent(c -> c.dispatchConfigEvent(new ModConfigEvent.Loading(config)));
    }
}

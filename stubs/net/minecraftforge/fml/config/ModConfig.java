// Stand-in for FML's ModConfig (net.minecraftforge.fml.config): one config file of a mod, tracked on creation.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.Locale;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

public class ModConfig {

    public enum Type {
        COMMON,
        CLIENT,
        SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final IConfigSpec<?> spec;
    private final String modId;
    private final String fileName;
    private CommentedConfig configData;

    public ModConfig(Type type, IConfigSpec<?> spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
        ConfigTracker.INSTANCE.trackConfig(this);
    }

    public ModConfig(Type type, IConfigSpec<?> spec, String modId) {
        this(type, spec, modId, modId + "-" + type.extension() + ".toml");
    }

    public Type getType() {
        return type;
    }

    public String getModId() {
        return modId;
    }

    public String getFileName() {
        return fileName;
    }

    public IConfigSpec<?> getSpec() {
        return spec;
    }

    public CommentedConfig getConfigData() {
        return configData;
    }

    public Path getFullPath() {
        // Gives null before file-backed data is loaded; FML's version casts the data and throws
        // instead.
        return configData instanceof FileConfig file ? file.getNioPath() : null;
    }

    void setConfigData(CommentedConfig data) {
        configData = data;
        spec.acceptConfig(data);
    }
}

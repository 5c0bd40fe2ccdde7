// Stand-in for Fzzy Config's Config (me.fzzyhmstrs.fzzy_config.config): a config class saved as config/<folder>/<name>.toml.
package me.fzzyhmstrs.fzzy_config.config;

import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

public class Config {
    private final String folder;
    private final String name;

    public Config(String folder, String name) {
        this.folder = folder;
        this.name = name;
    }

    public Path file() {
        return FMLPaths.CONFIGDIR.get().resolve(folder).resolve(name + ".toml");
    }
}

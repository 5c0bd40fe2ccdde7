// Stand-in for FML's FMLPaths (net.minecraftforge.fml.loading): game folder from -Dfso.gamedir (default run).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    public Path get() {
        Path game = Path.of(System.getProperty("fso.gamedir", "run")).toAbsolutePath().normalize();
        return this == GAMEDIR ? game : game.resolve("config");
    }
}

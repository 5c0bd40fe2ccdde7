// Stand-in for FML's FMLPaths (net.minecraftforge.fml.loading): the game folder is the working folder, or -Dfso.gamedir.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    public Path get() {
        Path game = Path.of(System.getProperty("fso.gamedir", ".")).toAbsolutePath().normalize();
        return this == GAMEDIR ? game : game.resolve("config");
    }
}

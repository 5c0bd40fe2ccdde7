// Stand-in for KubeJS's KubeJSPaths (dev.latvian.mods.kubejs): the script folders under the game folder.
package dev.latvian.mods.kubejs;

import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

public final class KubeJSPaths {
    public static final Path DIRECTORY = FMLPaths.GAMEDIR.get().resolve("kubejs");
    public static final Path STARTUP_SCRIPTS = DIRECTORY.resolve("startup_scripts");
    public static final Path SERVER_SCRIPTS = DIRECTORY.resolve("server_scripts");

    private KubeJSPaths() {
    }
}

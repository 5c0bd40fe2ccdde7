// Stand-in for Oculus/Iris's Iris (net.irisshaders.iris): its config and the shaderpacks folder.
package net.irisshaders.iris;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import net.irisshaders.iris.config.IrisConfig;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod("oculus")
public final class Iris {
    private static IrisConfig irisConfig;

    public Iris() {
        getIrisConfig();
    }

    public static synchronized IrisConfig getIrisConfig() {
        if (irisConfig == null) {
            irisConfig = new IrisConfig(FMLPaths.CONFIGDIR.get().resolve("oculus.properties"));
            try {
                irisConfig.initialize();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return irisConfig;
    }

    public static Path getShaderpacksDirectory() {
        return FMLPaths.GAMEDIR.get().resolve("shaderpacks");
    }

    // Reads the saved config again; the pipeline follows it (no GPU here).
    public static void reload() throws IOException {
        getIrisConfig().initialize();
    }
}

// Stand-in for ServerCore's DynamicConfig (me.wesley1808.servercore.common.config.data.dynamic): dynamic distance settings.
package me.wesley1808.servercore.common.config.data.dynamic;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/** Read from config/servercore/dynamic.json, written with the defaults when missing. */
public record DynamicConfig(boolean enabled, double targetMspt, int minViewDistance, int maxViewDistance,
                            int minSimulationDistance, int maxSimulationDistance) {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    public static final DynamicConfig DEFAULT = new DynamicConfig(true, 35, 4, 10, 4, 10);

    public static DynamicConfig get() {
        Path file = FMLPaths.CONFIGDIR.get().resolve("servercore").resolve("dynamic.json");
        try {
            if (Files.isRegularFile(file)) {
                return GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), DynamicConfig.class);
            }
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(DEFAULT), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            // unreadable: run with the defaults
        }
        return DEFAULT;
    }
}

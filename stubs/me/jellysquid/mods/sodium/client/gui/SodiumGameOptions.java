// Stand-in for Sodium/Embeddium's SodiumGameOptions (me.jellysquid.mods.sodium.client.gui): the settings FSO touches, in config/embeddium-options.json.
package me.jellysquid.mods.sodium.client.gui;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Declares only some of the quality and performance settings and no advanced or notification
 * sections, unlike Sodium; Gson skips unknown keys when reading, so writeToDisk drops them from
 * the file.
 */
public class SodiumGameOptions {
    private static final String FILE = "embeddium-options.json";
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setPrettyPrinting()
            .create();

    public final QualitySettings quality = new QualitySettings();
    public final PerformanceSettings performance = new PerformanceSettings();
    // Set when the file could not be parsed: it is then never overwritten.
    private transient boolean readOnly;

    public static class QualitySettings {
        public GraphicsQuality weatherQuality = GraphicsQuality.DEFAULT;
        public GraphicsQuality leavesQuality = GraphicsQuality.DEFAULT;
        public boolean enableVignette = true;
    }

    public static class PerformanceSettings {
        public int chunkBuilderThreads = 0;
        public boolean alwaysDeferChunkUpdates = false;
        public boolean useBlockFaceCulling = true;
        public boolean useFogOcclusion = true;
        public boolean useEntityCulling = true;
        public boolean animateOnlyVisibleTextures = true;
        public boolean useCompactVertexFormat = true;
        @SerializedName("use_translucent_face_sorting_v2")
        public boolean useTranslucentFaceSorting = true;
    }

    public enum GraphicsQuality {
        DEFAULT,
        FANCY,
        FAST
    }

    private static Path path() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE);
    }

    // A missing file is written with the defaults; a file that does not parse gives read-only defaults.
    public static SodiumGameOptions load() {
        Path file = path();
        if (!Files.exists(file)) {
            SodiumGameOptions options = new SodiumGameOptions();
            try {
                writeToDisk(options);
            } catch (IOException ignored) {
            }
            return options;
        }
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            SodiumGameOptions options = GSON.fromJson(in, SodiumGameOptions.class);
            return options != null ? options : new SodiumGameOptions();
        } catch (IOException | JsonParseException e) {
            SodiumGameOptions options = new SodiumGameOptions();
            options.readOnly = true;
            return options;
        }
    }

    public static void writeToDisk(SodiumGameOptions options) throws IOException {
        if (options.readOnly) {
            throw new IOException("Embeddium's options are read-only: " + path() + " could not be parsed");
        }
        Path file = path();
        Files.createDirectories(file.getParent());
        Files.writeString(file, GSON.toJson(options), StandardCharsets.UTF_8);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public String getFileName() {
        return FILE;
    }
}

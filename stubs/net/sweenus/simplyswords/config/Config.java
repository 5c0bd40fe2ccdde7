// Stand-in for Simply Swords' Config (net.sweenus.simplyswords.config): values fetched from config/simplyswords_main/<file>.json.
package net.sweenus.simplyswords.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Config {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path DIR = Paths.get("config/simplyswords_main/");
    private static final Map<String, JsonElement> VALUES = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> DEFAULTS = Map.of(
            "uniques", Map.of("brimstone_damage_modifier", 0.6f, "soulkeeper_chance", 25f, "enable_unique_drops", true),
            "gems", Map.of("runic_chance", 15f, "nether_chance", 10f, "enable_gem_powers", true),
            "general", Map.of("weapon_damage_multiplier", 1.0f, "enable_weapon_impact_sounds", true));

    private Config() {
    }

    /** Writes the default files that are missing. */
    public static void init() {
        try {
            Files.createDirectories(DIR);
            for (var file : DEFAULTS.entrySet()) {
                Path path = DIR.resolve(file.getKey() + ".json");
                if (Files.exists(path)) continue;
                JsonObject json = new JsonObject();
                file.getValue().forEach((k, v) -> json.add(k, GSON.toJsonTree(v)));
                Files.writeString(path, GSON.toJson(json), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Reads the file and caches the entry's value; a missing file or entry leaves the cache as is. */
    public static void safeValueFetch(String fileName, String entry) {
        Path path = DIR.resolve(fileName + ".json");
        try {
            if (!Files.isRegularFile(path)) return;
            JsonElement value = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8))
                    .getAsJsonObject().get(entry);
            if (value != null) VALUES.put(fileName + "." + entry, value);
        } catch (IOException | RuntimeException e) {
            // unreadable: the cached or default value stays
        }
    }

    public static float getFloatValue(String entry, String fileName) {
        safeValueFetch(fileName, entry);
        JsonElement v = VALUES.get(fileName + "." + entry);
        return v != null ? v.getAsFloat() : ((Number) DEFAULTS.getOrDefault(fileName, Map.of()).getOrDefault(entry, 0f)).floatValue();
    }

    public static boolean getBooleanValue(String entry, String fileName) {
        safeValueFetch(fileName, entry);
        JsonElement v = VALUES.get(fileName + "." + entry);
        return v != null ? v.getAsBoolean() : (Boolean) DEFAULTS.getOrDefault(fileName, Map.of()).getOrDefault(entry, false);
    }

    /** Reads every known setting, as the mod does while it registers its items. */
    public static int loadAll() {
        int n = 0;
        for (var file : DEFAULTS.entrySet()) {
            for (var entry : file.getValue().entrySet()) {
                if (entry.getValue() instanceof Boolean) getBooleanValue(entry.getKey(), file.getKey());
                else getFloatValue(entry.getKey(), file.getKey());
                n++;
            }
        }
        return n;
    }
}

// Stand-in for Minecraft 1.20.1's Language (net.minecraft.locale): translation lookup from vanilla's and FSO's en_us.json.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.LoggerFactory;

public class Language {
    /**
     * Minecraft's default language reads only the vanilla file, while here the second file is also
     * merged and its keys replace vanilla ones on a clash.
     */
    private static final List<String> LANG_FILES = List.of("assets/minecraft/lang/en_us.json",
        "assets/feelixs_soulrend_optimizations/lang/en_us.json");
    private static volatile Language instance;
    private final Map<String, String> entries;

    public Language(Map<String, String> entries) {
        this.entries = Map.copyOf(entries);
    }

    public static Language getInstance() {
        Language language = instance;
        if (language == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = loadDefault();
                }
                language = instance;
            }
        }
        return language;
    }

    public static void inject(Language language) {
        instance = language;
    }

    private static Language loadDefault() {
        Map<String, String> map = new HashMap<>();
        ClassLoader loader = Language.class.getClassLoader();
        for (String file : LANG_FILES) {
            try (InputStream in = loader.getResourceAsStream(file)) {
                if (in != null) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject();
                    json.entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
                }
            } catch (Exception e) {
                LoggerFactory.getLogger("Language").warn("Could not read {}: {}", file, e.toString());
            }
        }
        return new Language(map);
    }

    public String getOrDefault(String key, String fallback) {
        return entries.getOrDefault(key, fallback);
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }
}

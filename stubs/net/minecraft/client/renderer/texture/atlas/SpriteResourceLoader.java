// Stand-in for Minecraft 1.20.1's SpriteResourceLoader (net.minecraft.client.renderer.texture.atlas): an atlas' sprite sources from atlases/<name>.json.
package net.minecraft.client.renderer.texture.atlas;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.client.renderer.texture.atlas.sources.DirectoryLister;
import net.minecraft.client.renderer.texture.atlas.sources.SourceFilter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpriteResourceLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("SpriteResourceLoader");
    /**
     * Only the directory and filter source types are known here; the game also has single,
     * unstitch and paletted permutation sources, which this loader skips with a warning.
     */
    private static final Map<String, Codec<? extends SpriteSource>> TYPES =
            Map.of("directory", DirectoryLister.CODEC, "filter", SourceFilter.f_260515_);

    private final List<SpriteSource> f_260697_;

    private SpriteResourceLoader(List<SpriteSource> sources) {
        this.f_260697_ = sources;
    }

    public static SpriteResourceLoader m_245083_(ResourceManager manager, ResourceLocation atlas) {
        ResourceLocation file = new ResourceLocation(atlas.m_135827_(), "atlases/" + atlas.m_135815_() + ".json");
        List<SpriteSource> sources = new ArrayList<>();
        // Only the topmost atlas file is read; the game reads this file from every pack in the
        // stack and appends all their sources.
        Optional<Resource> resource = manager.getResource(file);
        if (resource.isEmpty()) return new SpriteResourceLoader(sources);
        try (Reader in = new InputStreamReader(resource.get().m_215507_(), StandardCharsets.UTF_8)) {
            for (JsonElement element : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("sources")) {
                String type = ((JsonObject) element).get("type").getAsString().replace("minecraft:", "");
                Codec<? extends SpriteSource> codec = TYPES.get(type);
                if (codec == null) {
                    LOGGER.warn("Unknown sprite source type {} in {}", type, file);
                } else {
                    codec.parse(JsonOps.INSTANCE, element).result().ifPresent(sources::add);
                }
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Failed to parse atlas definition {}", file, e);
        }
        return new SpriteResourceLoader(sources);
    }

    public List<ResourceLocation> list(ResourceManager manager) {
        Map<ResourceLocation, Resource> sprites = new LinkedHashMap<>();
        SpriteSource.Output output = new SpriteSource.Output() {
            @Override
            public void add(ResourceLocation id, Resource resource) {
                sprites.put(id, resource);
            }

            @Override
            public void removeAll(Predicate<ResourceLocation> predicate) {
                sprites.keySet().removeIf(predicate);
            }
        };
        f_260697_.forEach(source -> source.run(manager, output));
        return List.copyOf(sprites.keySet());
    }
}

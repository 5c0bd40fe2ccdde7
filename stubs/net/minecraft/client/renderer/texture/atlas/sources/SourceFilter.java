// Stand-in for Minecraft 1.20.1's SourceFilter (net.minecraft.client.renderer.texture.atlas.sources): drops sprites matching a pattern.
package net.minecraft.client.renderer.texture.atlas.sources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Optional;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class SourceFilter implements SpriteSource {
    private static final Codec<Pattern> REGEX = Codec.STRING.comapFlatMap(SourceFilter::compile, Pattern::pattern);
    private static final Codec<LocationPattern> PATTERN = Codec.record(
            REGEX.optionalFieldOf("namespace"), LocationPattern::namespace,
            REGEX.optionalFieldOf("path"), LocationPattern::path, LocationPattern::new);
    public static final Codec<SourceFilter> f_260515_ =
            PATTERN.fieldOf("pattern").xmap(SourceFilter::new, filter -> filter.pattern);

    private final LocationPattern pattern;

    private SourceFilter(LocationPattern pattern) {
        this.pattern = pattern;
    }

    private static DataResult<Pattern> compile(String regex) {
        try {
            return DataResult.success(Pattern.compile(regex));
        } catch (PatternSyntaxException e) {
            return DataResult.error(e::getMessage);
        }
    }

    @Override
    public void run(ResourceManager manager, Output output) {
        output.removeAll(pattern::matches);
    }

    private record LocationPattern(Optional<Pattern> namespace, Optional<Pattern> path) {
        boolean matches(ResourceLocation id) {
            return namespace.map(p -> p.matcher(id.m_135827_()).find()).orElse(true)
                    && path.map(p -> p.matcher(id.m_135815_()).find()).orElse(true);
        }
    }
}

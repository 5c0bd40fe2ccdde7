// Stand-in for Epic Fight's AnimationManager (yesman.epicfight.api.animation): loads every animation json as a StaticAnimation.
package yesman.epicfight.api.animation;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import yesman.epicfight.api.animation.types.StaticAnimation;

public final class AnimationManager {
    private static final String DIR = "animmodels/animations";
    private static volatile Map<ResourceLocation, Resource> files = Map.of();
    private static volatile Map<ResourceLocation, StaticAnimation> animations = Map.of();

    private AnimationManager() {
    }

    /** Lists animmodels/animations/**.json and builds one animation per file, e.g. epicfight:biped/idle. */
    public static Map<ResourceLocation, StaticAnimation> load(ResourceManager resourceManager) {
        Map<ResourceLocation, Resource> byId = new LinkedHashMap<>();
        for (var e : FileToIdConverter.m_246568_(DIR).m_247457_(resourceManager).entrySet()) {
            String path = e.getKey().m_135815_();
            byId.put(ResourceLocation.m_214293_(e.getKey().m_135827_(),
                    path.substring(DIR.length() + 1, path.length() - ".json".length())), e.getValue());
        }
        files = byId;
        Map<ResourceLocation, StaticAnimation> loaded = new LinkedHashMap<>();
        for (ResourceLocation id : byId.keySet()) {
            loaded.put(id, new StaticAnimation(id));
        }
        animations = loaded;
        return loaded;
    }

    /** The json behind an animation id from the last load, or null. */
    public static Resource file(ResourceLocation id) {
        return files.get(id);
    }

    public static StaticAnimation get(ResourceLocation id) {
        return animations.get(id);
    }
}

// Stand-in for Embeddium's StandardOptions (org.embeddedt.embeddium.client.gui.options): the page and option ids FSO and the stand-in pages use.
package org.embeddedt.embeddium.client.gui.options;

import me.jellysquid.mods.sodium.client.gui.SodiumGameOptions.GraphicsQuality;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.ParticleStatus;

/**
 * Only some of Embeddium's standard page and option ids are defined here.
 */
public final class StandardOptions {
    private StandardOptions() {
    }

    public static final class Pages {
        public static final OptionIdentifier<Void> GENERAL = OptionIdentifier.create("embeddium", "general");
        public static final OptionIdentifier<Void> QUALITY = OptionIdentifier.create("embeddium", "quality");
        public static final OptionIdentifier<Void> PERFORMANCE = OptionIdentifier.create("embeddium", "performance");

        private Pages() {
        }
    }

    public static final class Option {
        public static final OptionIdentifier<Integer> RENDER_DISTANCE = mc("render_distance", Integer.class);
        public static final OptionIdentifier<Integer> SIMULATION_DISTANCE = mc("simulation_distance", Integer.class);
        public static final OptionIdentifier<GraphicsStatus> GRAPHICS_MODE = mc("graphics_mode", GraphicsStatus.class);
        public static final OptionIdentifier<CloudStatus> CLOUDS = mc("clouds", CloudStatus.class);
        public static final OptionIdentifier<GraphicsQuality> WEATHER = mc("weather", GraphicsQuality.class);
        public static final OptionIdentifier<GraphicsQuality> LEAVES = mc("leaves", GraphicsQuality.class);
        public static final OptionIdentifier<ParticleStatus> PARTICLES = mc("particles", ParticleStatus.class);
        public static final OptionIdentifier<Boolean> SMOOTH_LIGHT = mc("smooth_lighting", Boolean.class);
        public static final OptionIdentifier<Integer> BIOME_BLEND = mc("biome_blend", Integer.class);
        public static final OptionIdentifier<Integer> ENTITY_DISTANCE = mc("entity_distance", Integer.class);
        public static final OptionIdentifier<Boolean> ENTITY_SHADOWS = mc("entity_shadows", Boolean.class);
        public static final OptionIdentifier<Boolean> VIGNETTE = mc("vignette", Boolean.class);
        public static final OptionIdentifier<Integer> MIPMAP_LEVEL = mc("mipmap_levels", Integer.class);
        public static final OptionIdentifier<Integer> CHUNK_UPDATE_THREADS = em("chunk_update_threads", Integer.class);
        public static final OptionIdentifier<Boolean> BLOCK_FACE_CULLING = em("block_face_culling", Boolean.class);
        public static final OptionIdentifier<Boolean> FOG_OCCLUSION = em("fog_occlusion", Boolean.class);
        public static final OptionIdentifier<Boolean> ENTITY_CULLING = em("entity_culling", Boolean.class);
        public static final OptionIdentifier<Boolean> ANIMATE_VISIBLE_TEXTURES = em("animate_only_visible_textures", Boolean.class);
        public static final OptionIdentifier<Boolean> COMPACT_VERTEX_FORMAT = em("use_compact_vertex_format", Boolean.class);
        public static final OptionIdentifier<Boolean> TRANSLUCENT_FACE_SORTING = em("translucent_face_sorting", Boolean.class);

        private Option() {
        }

        private static <T> OptionIdentifier<T> mc(String path, Class<T> type) {
            return OptionIdentifier.create("minecraft", path, type);
        }

        private static <T> OptionIdentifier<T> em(String path, Class<T> type) {
            return OptionIdentifier.create("embeddium", path, type);
        }
    }
}

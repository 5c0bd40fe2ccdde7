// Stand-in for Sodium/Embeddium's SodiumOptionsGUI (me.jellysquid.mods.sodium.client.gui): builds the option pages, lets listeners edit them, then opens Embeddium's screen.
package me.jellysquid.mods.sodium.client.gui;

import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import me.jellysquid.mods.sodium.client.SodiumClientMod;
import me.jellysquid.mods.sodium.client.gui.SodiumGameOptions.GraphicsQuality;
import me.jellysquid.mods.sodium.client.gui.options.Option;
import me.jellysquid.mods.sodium.client.gui.options.OptionFlag;
import me.jellysquid.mods.sodium.client.gui.options.OptionGroup;
import me.jellysquid.mods.sodium.client.gui.options.OptionImpl;
import me.jellysquid.mods.sodium.client.gui.options.OptionPage;
import me.jellysquid.mods.sodium.client.gui.options.control.CyclingControl;
import me.jellysquid.mods.sodium.client.gui.options.storage.OptionStorage;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.embeddedt.embeddium.api.OptionGUIConstructionEvent;
import org.embeddedt.embeddium.client.gui.options.OptionIdentifier;
import org.embeddedt.embeddium.client.gui.options.StandardOptions;
import org.embeddedt.embeddium.gui.EmbeddiumVideoOptionsScreen;

public class SodiumOptionsGUI extends Screen {
    private static final Boolean[] BOOLS = {false, true};
    private static final OptionStorage<Options> VANILLA = new OptionStorage<>() {
        @Override
        public Options getData() {
            return Minecraft.m_91087_().f_91066_;
        }

        @Override
        public void save() {
            getData().m_92169_();
        }
    };
    private static final OptionStorage<SodiumGameOptions> SODIUM = new OptionStorage<>() {
        @Override
        public SodiumGameOptions getData() {
            return SodiumClientMod.options();
        }

        @Override
        public void save() {
            if (!getData().isReadOnly()) {
                try {
                    SodiumGameOptions.writeToDisk(getData());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
    };

    private final Screen prevScreen;
    private final List<OptionPage> pages = new ArrayList<>();

    public SodiumOptionsGUI(Screen prevScreen) {
        super(Component.m_237115_("options.videoTitle"));
        this.prevScreen = prevScreen;
        // Only three pages and a subset of the video options are built here. Sodium's own screen
        // also builds an Advanced page and options such as brightness, GUI scale, V-Sync and max
        // framerate.
        pages.add(page(StandardOptions.Pages.GENERAL, "stat.generalButton",
                option(VANILLA, StandardOptions.Option.RENDER_DISTANCE, "options.renderDistance", CyclingControl.range(2, 32, 1),
                        (o, v) -> o.m_231984_().m_231514_(v), o -> o.m_231984_().m_231551_()),
                option(VANILLA, StandardOptions.Option.SIMULATION_DISTANCE, "options.simulationDistance", CyclingControl.range(5, 32, 1),
                        (o, v) -> o.m_232001_().m_231514_(v), o -> o.m_232001_().m_231551_())));
        pages.add(page(StandardOptions.Pages.QUALITY, "sodium.options.pages.quality",
                option(VANILLA, StandardOptions.Option.GRAPHICS_MODE, "options.graphics", GraphicsStatus.values(),
                        (o, v) -> o.m_232060_().m_231514_(v), o -> o.m_232060_().m_231551_()),
                option(VANILLA, StandardOptions.Option.CLOUDS, "options.renderClouds", CloudStatus.values(),
                        (o, v) -> o.m_232050_().m_231514_(v), o -> o.m_232050_().m_231551_()),
                option(SODIUM, StandardOptions.Option.WEATHER, "soundCategory.weather", GraphicsQuality.values(),
                        (o, v) -> o.quality.weatherQuality = v, o -> o.quality.weatherQuality),
                option(SODIUM, StandardOptions.Option.LEAVES, "sodium.options.leaves_quality.name", GraphicsQuality.values(),
                        (o, v) -> o.quality.leavesQuality = v, o -> o.quality.leavesQuality, OptionFlag.REQUIRES_RENDERER_RELOAD),
                option(VANILLA, StandardOptions.Option.PARTICLES, "options.particles", ParticleStatus.values(),
                        (o, v) -> o.m_231929_().m_231514_(v), o -> o.m_231929_().m_231551_()),
                option(VANILLA, StandardOptions.Option.SMOOTH_LIGHT, "options.ao", BOOLS,
                        (o, v) -> o.m_232070_().m_231514_(v), o -> o.m_232070_().m_231551_(), OptionFlag.REQUIRES_RENDERER_RELOAD),
                option(VANILLA, StandardOptions.Option.BIOME_BLEND, "options.biomeBlendRadius", CyclingControl.range(0, 7, 1),
                        (o, v) -> o.m_232121_().m_231514_(v), o -> o.m_232121_().m_231551_(), OptionFlag.REQUIRES_RENDERER_RELOAD),
                option(VANILLA, StandardOptions.Option.ENTITY_DISTANCE, "options.entityDistanceScaling", CyclingControl.range(50, 500, 25),
                        (o, v) -> o.m_232018_().m_231514_(v / 100.0), o -> (int) Math.round(o.m_232018_().m_231551_() * 100.0)),
                option(VANILLA, StandardOptions.Option.ENTITY_SHADOWS, "options.entityShadows", BOOLS,
                        (o, v) -> o.m_231818_().m_231514_(v), o -> o.m_231818_().m_231551_()),
                option(SODIUM, StandardOptions.Option.VIGNETTE, "sodium.options.vignette.name", BOOLS,
                        (o, v) -> o.quality.enableVignette = v, o -> o.quality.enableVignette),
                option(VANILLA, StandardOptions.Option.MIPMAP_LEVEL, "options.mipmapLevels", CyclingControl.range(0, 4, 1),
                        (o, v) -> o.m_232119_().m_231514_(v), o -> o.m_232119_().m_231551_(), OptionFlag.REQUIRES_ASSET_RELOAD)));
        pages.add(page(StandardOptions.Pages.PERFORMANCE, "sodium.options.pages.performance",
                option(SODIUM, StandardOptions.Option.CHUNK_UPDATE_THREADS, "sodium.options.chunk_update_threads.name",
                        CyclingControl.range(0, Runtime.getRuntime().availableProcessors(), 1),
                        (o, v) -> o.performance.chunkBuilderThreads = v, o -> o.performance.chunkBuilderThreads, OptionFlag.REQUIRES_RENDERER_RELOAD),
                option(SODIUM, StandardOptions.Option.BLOCK_FACE_CULLING, "sodium.options.use_block_face_culling.name", BOOLS,
                        (o, v) -> o.performance.useBlockFaceCulling = v, o -> o.performance.useBlockFaceCulling, OptionFlag.REQUIRES_RENDERER_RELOAD),
                option(SODIUM, StandardOptions.Option.FOG_OCCLUSION, "sodium.options.use_fog_occlusion.name", BOOLS,
                        (o, v) -> o.performance.useFogOcclusion = v, o -> o.performance.useFogOcclusion, OptionFlag.REQUIRES_RENDERER_RELOAD),
                option(SODIUM, StandardOptions.Option.ENTITY_CULLING, "sodium.options.use_entity_culling.name", BOOLS,
                        (o, v) -> o.performance.useEntityCulling = v, o -> o.performance.useEntityCulling),
                option(SODIUM, StandardOptions.Option.ANIMATE_VISIBLE_TEXTURES, "sodium.options.animate_only_visible_textures.name", BOOLS,
                        (o, v) -> o.performance.animateOnlyVisibleTextures = v, o -> o.performance.animateOnlyVisibleTextures),
                option(SODIUM, StandardOptions.Option.COMPACT_VERTEX_FORMAT, "sodium.options.use_compact_vertex_format.name", BOOLS,
                        (o, v) -> o.performance.useCompactVertexFormat = v, o -> o.performance.useCompactVertexFormat, OptionFlag.REQUIRES_RENDERER_RELOAD),
                option(SODIUM, StandardOptions.Option.TRANSLUCENT_FACE_SORTING, "sodium.options.translucent_face_sorting.name", BOOLS,
                        (o, v) -> o.performance.useTranslucentFaceSorting = v, o -> o.performance.useTranslucentFaceSorting, OptionFlag.REQUIRES_RENDERER_RELOAD)));
        OptionGUIConstructionEvent.BUS.post(new OptionGUIConstructionEvent(pages));
    }

    private static OptionPage page(OptionIdentifier<Void> id, String title, Option<?>... options) {
        OptionGroup.Builder group = OptionGroup.createBuilder();
        for (Option<?> option : options) {
            group.add(option);
        }
        return new OptionPage(id, Component.m_237115_(title), ImmutableList.of(group.build()));
    }

    @SuppressWarnings("unchecked")
    private static <S, T> Option<T> option(OptionStorage<S> storage, OptionIdentifier<T> id, String name, T[] values,
                                           BiConsumer<S, T> set, Function<S, T> get, OptionFlag... flags) {
        // Every option gets a CyclingControl here, numeric ranges included, and no tooltip or
        // impact is set. Sodium uses a slider for numeric ranges and a tick box for booleans, and
        // its builder requires a tooltip.
        return OptionImpl.createBuilder((Class<T>) values.getClass().getComponentType(), storage)
                .setId(id)
                .setName(Component.m_237115_(name))
                .setControl(option -> new CyclingControl<>(option, values))
                .setBinding(set, get)
                .setFlags(flags)
                .build();
    }

    // Embeddium's own screen takes over with the finished pages.
    @Override
    protected void m_7856_() {
        Minecraft.m_91087_().m_91152_(new EmbeddiumVideoOptionsScreen(prevScreen, pages));
    }
}

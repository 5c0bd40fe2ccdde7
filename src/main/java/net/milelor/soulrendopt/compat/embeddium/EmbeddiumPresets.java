/*
 * Adds a graphics preset picker to Embeddium's video settings and keeps it in step with the other
 * controls, and also applies, checks, backs up and restores Embeddium's own options. When the
 * options GUI is built, addPresets merges the general and quality pages behind a new group holding
 * the picker, an optional shader row and a reset row. On each render of the video screen, sync
 * records the controls that presets govern, pushes a newly picked preset's values into them, and
 * sets the picker to the preset the screen fits, CUSTOM, or EDITED. When the screen applies its
 * changes, applyChoice writes the preset and then commits only the controls that differ from it.
 * All of this state is static and belongs to the most recently built screen, so addPresets clears
 * it before each build.
 */
package net.milelor.soulrendopt.compat.embeddium;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.Function;

import me.jellysquid.mods.sodium.client.SodiumClientMod;
import me.jellysquid.mods.sodium.client.gui.SodiumGameOptions;
import me.jellysquid.mods.sodium.client.gui.SodiumOptionsGUI;
import me.jellysquid.mods.sodium.client.gui.options.Option;
import me.jellysquid.mods.sodium.client.gui.options.OptionFlag;
import me.jellysquid.mods.sodium.client.gui.options.OptionGroup;
import me.jellysquid.mods.sodium.client.gui.options.OptionImpact;
import me.jellysquid.mods.sodium.client.gui.options.OptionImpl;
import me.jellysquid.mods.sodium.client.gui.options.OptionPage;
import me.jellysquid.mods.sodium.client.gui.options.control.Control;
import me.jellysquid.mods.sodium.client.gui.options.control.ControlElement;
import me.jellysquid.mods.sodium.client.gui.options.storage.OptionStorage;
import me.jellysquid.mods.sodium.client.util.Dim2i;

import net.milelor.soulrendopt.FsoBackup;
import net.milelor.soulrendopt.client.presets.GraphicsPreset;
import net.milelor.soulrendopt.client.presets.GraphicsPresets;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.CommonInputs;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.FMLPaths;

import org.embeddedt.embeddium.api.OptionGUIConstructionEvent;
import org.embeddedt.embeddium.client.gui.options.OptionIdentifier;
import org.embeddedt.embeddium.client.gui.options.StandardOptions;
import org.embeddedt.embeddium.gui.EmbeddiumVideoOptionsScreen;
import org.embeddedt.embeddium.gui.frame.tab.Tab;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only static members; the state below is shared by the event listeners, the row controls and the
 * public queries used elsewhere in FSO.
 */
public final class EmbeddiumPresets {

    private static final Logger LOG = LoggerFactory.getLogger("FSO");
    /**
     * Pretty printing keeps the options file readable after restore rewrites it.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final OptionIdentifier<Void> PAGE = OptionIdentifier.create("feelixs_soulrend_optimizations", "presets");
    private static final OptionIdentifier<Void> GROUP = OptionIdentifier.create("feelixs_soulrend_optimizations", "presets_group");
    /**
     * Typed by Choice, so the picker stores CUSTOM and EDITED as well as the five named presets.
     */
    private static final OptionIdentifier<Choice> PRESET = OptionIdentifier.create("feelixs_soulrend_optimizations", "graphics_preset", Choice.class);
    // Title key of Iris's shader pack selection page.
    private static final String SHADER_PACKS_PAGE = "options.iris.shaderPackSelection";
    private static final OptionIdentifier<Boolean> SHADER = OptionIdentifier.create("feelixs_soulrend_optimizations", "standard_shader", Boolean.class);
    private static final OptionIdentifier<Boolean> RESET = OptionIdentifier.create("feelixs_soulrend_optimizations", "reset_defaults", Boolean.class);
    /**
     * Built in the same "modId:path" form that id() returns, so control(PRESET_CONTROL) finds the
     * picker.
     */
    public static final String PRESET_CONTROL = PRESET.getModId() + ":" + PRESET.getPath();

    /** CUSTOM when the picks fit no preset, EDITED when a preset has been modified. */
    private enum Choice {CUSTOM, POTATO, LOW, MEDIUM, HIGH, ULTRA, EDITED}

    /**
     * Cached copies of the enum arrays; choice() and preset() index them by ordinal, so
     * GraphicsPreset's order must match Choice's entries from POTATO to ULTRA.
     */
    private static final Choice[] CHOICES = Choice.values();
    private static final GraphicsPreset[] PRESETS = GraphicsPreset.values();
    private static final Component CUSTOM_NAME = Component.m_237115_("feelixs_soulrend_optimizations.preset.custom");
    /**
     * Indexed by Choice ordinal, so CUSTOM and EDITED both show the custom label; only the
     * picker's state tells them apart.
     */
    private static final Component[] NAMES = {CUSTOM_NAME, GraphicsPreset.POTATO.label(), GraphicsPreset.LOW.label(),
            GraphicsPreset.MEDIUM.label(), GraphicsPreset.HIGH.label(), GraphicsPreset.ULTRA.label(), CUSTOM_NAME};

    /**
     * One Embeddium option: the control id it matches on screen, its section and key in the
     * options file, an accessor pair on the live options, and its built-in value for each preset.
     */
    private record Setting(String control, String section, String key,
                           Function<SodiumGameOptions, Object> get,
                           BiConsumer<SodiumGameOptions, Object> set,
                           Function<GraphicsPreset, Object> value) {
    }

    /**
     * Each entry ties a screen control to a field and a file key; apply, matches, check, checkFile
     * and restore all walk this array in the same order.
     */
    private static final Setting[] SETTINGS = {
            new Setting(StandardOptions.Option.WEATHER.toString(), "quality", "weather_quality",
                    o -> o.quality.weatherQuality, (o, v) -> o.quality.weatherQuality = (SodiumGameOptions.GraphicsQuality) v,
                    EmbeddiumPresets::quality),
            new Setting(StandardOptions.Option.LEAVES.toString(), "quality", "leaves_quality",
                    o -> o.quality.leavesQuality, (o, v) -> o.quality.leavesQuality = (SodiumGameOptions.GraphicsQuality) v,
                    EmbeddiumPresets::quality),
            new Setting(StandardOptions.Option.VIGNETTE.toString(), "quality", "enable_vignette",
                    o -> o.quality.enableVignette, (o, v) -> o.quality.enableVignette = (Boolean) v,
                    p -> p != GraphicsPreset.POTATO),
            new Setting(StandardOptions.Option.CHUNK_UPDATE_THREADS.toString(), "performance", "chunk_builder_threads",
                    o -> o.performance.chunkBuilderThreads, (o, v) -> o.performance.chunkBuilderThreads = (Integer) v,
                    p -> 0),
            new Setting(StandardOptions.Option.BLOCK_FACE_CULLING.toString(), "performance", "use_block_face_culling",
                    o -> o.performance.useBlockFaceCulling, (o, v) -> o.performance.useBlockFaceCulling = (Boolean) v,
                    p -> true),
            new Setting(StandardOptions.Option.FOG_OCCLUSION.toString(), "performance", "use_fog_occlusion",
                    o -> o.performance.useFogOcclusion, (o, v) -> o.performance.useFogOcclusion = (Boolean) v,
                    p -> true),
            new Setting(StandardOptions.Option.ENTITY_CULLING.toString(), "performance", "use_entity_culling",
                    o -> o.performance.useEntityCulling, (o, v) -> o.performance.useEntityCulling = (Boolean) v,
                    p -> true),
            new Setting(StandardOptions.Option.ANIMATE_VISIBLE_TEXTURES.toString(), "performance",
                    "animate_only_visible_textures", o -> o.performance.animateOnlyVisibleTextures,
                    (o, v) -> o.performance.animateOnlyVisibleTextures = (Boolean) v, p -> true),
            new Setting(StandardOptions.Option.COMPACT_VERTEX_FORMAT.toString(), "performance",
                    "use_compact_vertex_format", o -> o.performance.useCompactVertexFormat,
                    (o, v) -> o.performance.useCompactVertexFormat = (Boolean) v, p -> true),
            new Setting(StandardOptions.Option.TRANSLUCENT_FACE_SORTING.toString(), "performance",
                    "use_translucent_face_sorting_v2", o -> o.performance.useTranslucentFaceSorting,
                    (o, v) -> o.performance.useTranslucentFaceSorting = (Boolean) v, p -> p != GraphicsPreset.POTATO)
    };

    // Embeddium controls backed by vanilla's video options, keyed to the names GraphicsPresets uses.
    private static final Map<String, String> VANILLA = Map.of(
            StandardOptions.Option.RENDER_DISTANCE.toString(), "renderDistance",
            StandardOptions.Option.SIMULATION_DISTANCE.toString(), "simulationDistance",
            StandardOptions.Option.GRAPHICS_MODE.toString(), "graphicsMode",
            StandardOptions.Option.PARTICLES.toString(), "particles",
            StandardOptions.Option.MIPMAP_LEVEL.toString(), "mipmapLevels",
            StandardOptions.Option.BIOME_BLEND.toString(), "biomeBlendRadius",
            StandardOptions.Option.ENTITY_SHADOWS.toString(), "entityShadows",
            StandardOptions.Option.CLOUDS.toString(), "renderClouds",
            StandardOptions.Option.ENTITY_DISTANCE.toString(), "entityDistanceScaling",
            StandardOptions.Option.SMOOTH_LIGHT.toString(), "ao");

    /**
     * Keyed by the option names' translation keys, since id() falls back to those when an option
     * has no identifier; the values are row names looked up under "sodiumdynamiclights".
     */
    private static final Map<String, String> DYNAMIC_LIGHTS = Map.of(
            "sodium.dynamiclights.options.mode", "sodiumdynamiclights.mode",
            "sodium.dynamiclights.options.self", "sodiumdynamiclights.self",
            "sodium.dynamiclights.options.entities", "sodiumdynamiclights.entities",
            "sodium.dynamiclights.options.blockentities", "sodiumdynamiclights.block_entities");

    /** Storage for FSO's own rows: they hold no data, and saving does nothing. */
    private static final OptionStorage<Object> STORAGE = new OptionStorage<>() {
        // Returns itself so the storage never hands out a null data object.
        @Override
        public Object getData() {
            return this;
        }

        @Override
        public void save() {
        }
    };

    /** A preset-controlled option and the value each preset wants it set to. */
    private record Tracked(Option<Object> option, Object[] values, boolean pushable) {
    }

    /**
     * Filled once per screen by track(); each entry's values array is indexed by preset ordinal
     * and already converted to the option's own type.
     */
    private static final List<Tracked> TRACKED = new ArrayList<>();
    /**
     * Compared by reference. Holds the options whose pending values came from push() rather than
     * from the user.
     */
    private static final Set<Option<?>> PUSHED = Collections.newSetFromMap(new IdentityHashMap<>());
    /** Whether each preset's settings outside this screen currently hold its values. */
    private static final boolean[] HIDDEN_MATCH = new boolean[PRESETS.length];
    /**
     * The screen's own mutable page list; addPresets edits it in place, and later lookups read the
     * merged result.
     */
    private static List<OptionPage> pages = List.of();
    /**
     * Null until a picker is built, and again after any failure; every entry point checks it to
     * stay inactive.
     */
    private static Option<Choice> presetOption;
    /**
     * False until the first sync after a build, so track() sees the pages only after they have
     * been merged.
     */
    private static boolean tracking;
    /** The sidebar's tab keys after merging, space-separated. */
    private static String sidebar = "";
    /** The preset last pushed into the other controls; null when nothing is pushed or the
     *  changes were applied. */
    private static GraphicsPreset base;
    /**
     * The choice sync left on the picker; a different value on the next sync means the user picked
     * something. Null after a build or reset, so the first sync never pushes.
     */
    private static Choice lastShown;

    private EmbeddiumPresets() {
    }

    /**
     * Two listeners: one builds the rows when the options GUI is constructed, the other follows
     * the screen on every render.
     */
    public static void register() {
        OptionGUIConstructionEvent.BUS.addListener(EmbeddiumPresets::onScreenBuilt);
        MinecraftForge.EVENT_BUS.addListener(EmbeddiumPresets::onRender);
    }

    private static void onScreenBuilt(OptionGUIConstructionEvent event) {
        // Cleared first so a build that throws leaves no picker from an earlier screen behind.
        presetOption = null;
        try {
            addPresets(event.getPages());
        } catch (RuntimeException | LinkageError e) {
            presetOption = null;
            LOG.warn("[FSO] graphics presets not added to Video Settings: {}", e.toString());
        }
    }

    /**
     * Builds the preset group and moves the general and quality pages' groups onto one
     * presets page in their place.
     */
    private static void addPresets(List<OptionPage> screenPages) {
        // Every field below belongs to the previous screen and is reset so nothing carries over
        // between openings.
        pages = screenPages;
        TRACKED.clear();
        PUSHED.clear();
        tracking = false;
        base = null;
        lastShown = null;
        refreshHidden();

        String hardware = GraphicsPresets.hardwareSummary();
        boolean shaders = GraphicsPresets.shaderChoice();
        // The tooltip adds a shader line only when a shader choice exists, names the recommended
        // preset, and appends the hardware summary in parentheses when one is known.
        Component tooltip = Component.m_237110_(
                "feelixs_soulrend_optimizations.options.graphics_preset.tooltip",
                shaders ? Component.m_237115_("feelixs_soulrend_optimizations.options.graphics_preset.tooltip_shader")
                        : Component.m_237119_(),
                GraphicsPresets.recommended().label(),
                hardware.isEmpty() ? Component.m_237119_() : Component.m_237113_(" (" + hardware + ")"));

        // The binding reads shown(), so a freshly built picker starts on the preset already in
        // effect, and it writes through applyChoice when the screen applies its changes.
        presetOption = OptionImpl.createBuilder(Choice.class, STORAGE)
                .setId(PRESET)
                .setName(Component.m_237115_("feelixs_soulrend_optimizations.options.graphics_preset.name"))
                .setTooltip(tooltip)
                .setControl(PresetControl::new)
                .setBinding(EmbeddiumPresets::applyChoice, data -> shown())
                .setImpact(OptionImpact.VARIES)
                .build();

        OptionGroup.Builder presetGroup = OptionGroup.createBuilder().setId(GROUP).add(presetOption);
        // The shader row exists only when a shader choice is offered; it stores nothing, and its
        // value always reads false.
        if (shaders) {
            presetGroup.add(OptionImpl.createBuilder(Boolean.class, STORAGE)
                    .setId(SHADER)
                    .setName(Component.m_237115_("feelixs_soulrend_optimizations.options.standard_shader.name"))
                    .setTooltip(Component.m_237115_("feelixs_soulrend_optimizations.options.standard_shader.tooltip"))
                    .setControl(ShaderControl::new)
                    .setBinding((data, value) -> {
                    }, data -> false)
                    .build());
        }
        // The reset row names the preset it resets to.
        Component defaultName = GraphicsPresets.defaultPreset().label();
        // Like the shader row, the reset row has an empty setter; its effect comes entirely from
        // ResetElement's confirm dialog.
        presetGroup.add(OptionImpl.createBuilder(Boolean.class, STORAGE)
                .setId(RESET)
                .setName(Component.m_237115_("feelixs_soulrend_optimizations.options.reset.name"))
                .setTooltip(Component.m_237110_("feelixs_soulrend_optimizations.options.reset.tooltip", defaultName))
                .setControl(ResetControl::new)
                .setBinding((data, value) -> {
                }, data -> false)
                .build());

        OptionPage general = find(StandardOptions.Pages.GENERAL);
        OptionPage quality = find(StandardOptions.Pages.QUALITY);

        // The preset group goes first, followed by every group from the general page and then the
        // quality page, so the picker is the first row of the merged page.
        ImmutableList.Builder<OptionGroup> groups = ImmutableList.<OptionGroup>builder().add(presetGroup.build());
        if (general != null) {
            groups.addAll(general.getGroups());
        }
        if (quality != null) {
            groups.addAll(quality.getGroups());
        }

        Component name = Component.m_237115_("feelixs_soulrend_optimizations.options.pages.presets");
        // The new page takes the general page's slot, or the front when no general page exists.
        int at = general != null ? pages.indexOf(general) : 0;
        pages.remove(general);
        pages.remove(quality);
        // Math.min guards against the list shrinking: if general was at index 4 of 5 and quality
        // at 3, removing both leaves 3 pages, so the page is inserted at 3 instead of 4.
        pages.add(Math.min(at, pages.size()), new OptionPage(PAGE, name, groups.build()));

        openOn(name);
    }

    /**
     * Returns the first page whose id matches, or null, which addPresets treats as a page to skip.
     */
    private static OptionPage find(OptionIdentifier<Void> id) {
        for (OptionPage page : pages) {
            if (page.getId().matches(id)) {
                return page;
            }
        }
        return null;
    }

    /**
     * The native screen keeps the selected tab in a static field: without this the video
     * menu opens on the tab visited last instead of the presets page.
     */
    private static void openOn(Component title) {
        try {
            // Reflection on a private static field; if the field cannot be found or set, the
            // screen still works and only the opening tab differs.
            Field field = EmbeddiumVideoOptionsScreen.class.getDeclaredField("tabFrameSelectedTab");
            field.setAccessible(true);
            ((AtomicReference<Object>) field.get(null)).set(title);
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOG.warn("[FSO] Video Settings will open on Embeddium's last tab: {}", e.toString());
        }
    }

    /**
     * Reads the preset currently in effect from GraphicsPresets, not the picker, so it is what the
     * picker shows on opening and what shownName reports.
     */
    private static Choice shown() {
        GraphicsPreset current = GraphicsPresets.current();
        return current == null ? Choice.CUSTOM : choice(current);
    }

    private static Choice choice(GraphicsPreset preset) {
        // Offset by one because CUSTOM is Choice's first entry: the preset at ordinal 0 maps to
        // Choice ordinal 1.
        return CHOICES[preset.ordinal() + 1];
    }

    private static GraphicsPreset preset(Choice choice) {
        // The inverse of choice(); CUSTOM and EDITED correspond to no preset and give null.
        return choice == Choice.CUSTOM || choice == Choice.EDITED ? null : PRESETS[choice.ordinal() - 1];
    }

    /**
     * Caches, per preset, whether the settings this screen does not show already hold that
     * preset's values; match() reads the cache on every render without recomputing it.
     */
    private static void refreshHidden() {
        for (GraphicsPreset p : PRESETS) {
            HIDDEN_MATCH[p.ordinal()] = GraphicsPresets.hiddenMatch(p);
        }
    }

    /**
     * Called from elsewhere when the shader state changes, since that can change which presets the
     * hidden settings fit.
     */
    public static void shaderChanged() {
        refreshHidden();
    }

    // --- live sync, driven from the screen's render pass ---------------------

    private static void onRender(ScreenEvent.Render.Pre event) {
        Screen screen = event.getScreen();
        // Both of Embeddium's screen classes are followed; any other screen, or a missing picker,
        // returns at once.
        if (presetOption == null || !(screen instanceof EmbeddiumVideoOptionsScreen || screen instanceof SodiumOptionsGUI)) {
            return;
        }
        try {
            sync(screen);
        } catch (RuntimeException | LinkageError e) {
            // Clearing the picker stops syncing for the rest of this screen's life rather than
            // failing again on every frame.
            presetOption = null;
            LOG.warn("[FSO] graphics preset control stopped following the other settings: {}", e.toString());
        }
    }

    private static void sync(Screen screen) {
        if (!tracking) {
            track();
        }
        Choice chosen = presetOption.getValue();
        // Null when the picker shows CUSTOM or EDITED, so those values never push anything.
        GraphicsPreset picked = preset(chosen);

        // A new pick pushes that preset's values into the other controls.
        if (lastShown != null && chosen != lastShown && picked != null) {
            // Example: the picker moves from MEDIUM to HIGH; chosen HIGH differs from lastShown
            // MEDIUM, so HIGH's values are pushed and base becomes HIGH, then the UI is rebuilt so
            // its rows show the pushed values.
            push(picked);
            if (screen instanceof EmbeddiumVideoOptionsScreen video) {
                video.rebuildUI();
            }
        }

        // No pending change on the picker or on any tracked control means the changes were applied
        // or undone, so the pushed state is dropped.
        if (!presetOption.hasChanged() && !anyChanged()) {
            base = null;
            PUSHED.clear();
        }

        // A screen that no longer fits the pushed preset shows as edited.
        Choice match = match();
        if (match == Choice.CUSTOM && base != null) {
            match = Choice.EDITED;
        }
        // Setting the picker to the match also becomes lastShown below, so this correction does
        // not count as a new pick on the next frame.
        if (match != chosen) {
            presetOption.setValue(match);
        }
        lastShown = match;
    }

    /** Records the options that presets control, once, on the first render. */
    private static void track() {
        // Set first, so a failure partway through is not retried on later frames.
        tracking = true;
        for (OptionPage page : pages) {
            for (Option<?> option : page.getOptions()) {
                if (option == presetOption) {
                    continue;
                }
                String id = id(option);
                // An option joins only if every preset has a usable value for it; its current
                // value serves as the sample for conversion.
                Object[] values = id == null ? null : presetValues(id, option.getValue());
                if (values != null) {
                    // Mipmap levels are matched but never pushed.
                    TRACKED.add(new Tracked(
                            (Option<Object>) option,
                            values,
                            !"mipmapLevels".equals(VANILLA.get(id))));
                }
            }
        }
    }

    /** The option's id, or its name's translation key when it has none. */
    private static String id(Option<?> option) {
        // Options with an identifier give "modId:path"; others fall back to their name's
        // translation key, or null when the name is not translatable.
        OptionIdentifier<?> id = option.getId();
        if (OptionIdentifier.isPresent(id)) {
            return id.getModId() + ":" + id.getPath();
        }
        return option.getName().m_214077_() instanceof TranslatableContents tc ? tc.m_237508_() : null;
    }

    /** The value each preset wants for one presetted option, in the option's own type. */
    private static Object[] presetValues(String id, Object sample) {
        // Indexed by preset ordinal. One missing or unconvertible value rejects the whole option,
        // so a partly covered control is never tracked.
        Object[] values = new Object[PRESETS.length];
        for (GraphicsPreset p : PRESETS) {
            Object value = GraphicsPresets.convert(sample, presetValue(id, p));
            if (value == null) {
                return null;
            }
            values[p.ordinal()] = value;
        }
        return values;
    }

    /** The raw value one preset wants for a presetted option. */
    private static Object presetValue(String id, GraphicsPreset preset) {
        // Checked in order: Embeddium's own settings, then vanilla-backed controls, then the
        // dynamic-lights rows; an id that none of these know gives null.
        for (Setting s : SETTINGS) {
            if (s.control().equals(id)) {
                return settingValue(s, preset);
            }
        }
        String vanilla = VANILLA.get(id);
        if (vanilla != null) {
            Object value = GraphicsPresets.videoValue(vanilla, preset);
            // Example: a scale of 0.75 becomes 75, matching the integer percentage the control
            // holds.
            return value instanceof Double scale
                    ? Integer.valueOf((int) Math.round(scale * 100.0))
                    : value; // scale options are shown as percentages
        }
        String row = DYNAMIC_LIGHTS.get(id);
        return row == null ? null : GraphicsPresets.modValue("sodiumdynamiclights", row, preset);
    }

    private static void push(GraphicsPreset preset) {
        // The base is set even if no option can take a value, so the screen still compares against
        // this preset.
        base = preset;
        for (Tracked t : TRACKED) {
            // Mipmap rows and unavailable options are skipped; controlsMatch counts the skipped
            // ones as already holding the base's values.
            if (t.pushable() && t.option().isAvailable()) {
                t.option().setValue(t.values()[preset.ordinal()]);
                // Values are only set as pending here; nothing is written until the screen applies
                // its changes.
                PUSHED.add(t.option());
            }
        }
    }

    private static boolean anyChanged() {
        for (int i = 0; i < TRACKED.size(); i++) {
            if (TRACKED.get(i).option().hasChanged()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The preset the screen currently fits: only the pushed base when there is one,
     * otherwise any preset whose hidden settings match as well.
     */
    private static Choice match() {
        for (GraphicsPreset p : PRESETS) {
            // With a pushed base, only that preset can match; otherwise the first preset in
            // ordinal order whose hidden settings and visible controls both fit wins.
            if ((base != null ? p == base : HIDDEN_MATCH[p.ordinal()]) && controlsMatch(p)) {
                return choice(p);
            }
        }
        return Choice.CUSTOM;
    }

    private static boolean controlsMatch(GraphicsPreset preset) {
        // Untouched, unpushed controls count as holding the base preset's values.
        for (int i = 0; i < TRACKED.size(); i++) {
            Tracked t = TRACKED.get(i);
            Option<Object> option = t.option();
            // Applies only while a base exists; an option the user never touched and push()
            // skipped stands in for the base's value rather than its current one.
            boolean byPreset = base != null && !option.hasChanged() && !PUSHED.contains(option);
            Object have = byPreset ? t.values()[base.ordinal()] : option.getValue();
            // Values were converted to each option's type in track(), so equals compares like with
            // like; one mismatch rules the preset out.
            if (!t.values()[preset.ordinal()].equals(have)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies the chosen preset (or the pushed base) when the screen applies its changes,
     * then commits the changed or pushed controls that differ from it.
     */
    private static void applyChoice(Object data, Choice value) {
        // CUSTOM and EDITED fall back to the pushed base, so an edited preset is applied first
        // with the user's edits layered on top; with no base either, nothing is done here.
        GraphicsPreset preset = preset(value) != null ? preset(value) : base;
        if (preset == null) {
            return;
        }
        // The preset is written first, so the per-control commits below can override its values.
        GraphicsPresets.apply(preset);
        // Compared by reference, so each storage is saved once however many of its options were
        // committed.
        Set<OptionStorage<?>> dirty = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Tracked t : TRACKED) {
            Option<Object> option = t.option();
            // Untouched controls that were never pushed already reflect the stored values and are
            // left out.
            if (!option.hasChanged() && !PUSHED.contains(option)) {
                continue;
            }
            Object wanted = t.values()[preset.ordinal()];
            // Controls already at the preset's value, and changed ones that would need an
            // asset reload, are left alone.
            if (option.getValue().equals(wanted)
                    || option.hasChanged() && option.getFlags().contains(OptionFlag.REQUIRES_ASSET_RELOAD)) {
                continue;
            }
            // Example: EDITED from HIGH with render distance changed by the user; HIGH is applied,
            // then render distance is committed with the user's value and its storage saved.
            option.applyChanges();
            dirty.add(option.getStorage());
        }
        for (OptionStorage<?> storage : dirty) {
            storage.save();
        }
        base = null;
        PUSHED.clear();
        // Pending state is cleared before refreshing, so untouched rows reread what was just
        // written.
        refresh();
        refreshHidden();
    }

    /** Untouched controls follow the values that were just written. */
    private static void refresh() {
        // Options with pending edits keep them; only untouched ones are reset to reread their
        // storage.
        for (OptionPage page : pages) {
            for (Option<?> option : page.getOptions()) {
                if (!option.hasChanged()) {
                    option.reset();
                }
            }
        }
    }

    /** Asks before resetting, then returns to the video screen. */
    private static void confirmReset() {
        Minecraft mc = Minecraft.m_91087_();
        // The screen showing before the dialog is remembered, so both answers return to the same
        // video screen.
        Screen video = mc.f_91080_;
        mc.m_91152_(new ConfirmScreen(yes -> {
            if (yes) {
                resetToDefaults();
            }
            mc.m_91152_(video);
        },
                Component.m_237115_("feelixs_soulrend_optimizations.options.reset.confirm.title"),
                Component.m_237110_("feelixs_soulrend_optimizations.options.reset.confirm.message",
                        GraphicsPresets.defaultPreset().label())));
    }

    /** Resets FSO's presets to the defaults and every control on the screen with them. */
    public static void resetToDefaults() {
        // Every option is reset, including those with pending edits, so unapplied changes on the
        // screen are discarded.
        GraphicsPresets.resetToDefaults();
        for (OptionPage page : pages) {
            for (Option<?> option : page.getOptions()) {
                option.reset();
            }
        }
        base = null;
        lastShown = null; // the next sync pushes nothing over the reset values
        PUSHED.clear();
        // The hidden-match cache is rebuilt because the reset changed the settings it describes.
        refreshHidden();
    }

    /** Whether a tab is Iris's shader pack selection page. */
    private static boolean emptyShaderPage(Tab<?> tab) {
        return tab.title().m_214077_() instanceof TranslatableContents title
                && title.m_237508_().equals(SHADER_PACKS_PAGE);
    }

    /**
     * Puts every tab except the shader mods' ones under FSO's key, dropping Iris's shader
     * pack page; the Oculus and Iris tabs follow after.
     */
    public static void mergeTabs(Multimap<String, Tab<?>> tabs) {
        // Only runs when this screen built a picker and the tab map holds FSO's key; otherwise the
        // tabs are left as they were.
        if (presetOption == null || !tabs.containsKey("feelixs_soulrend_optimizations")) {
            return;
        }
        List<Tab<?>> ours = new ArrayList<>();
        List<Map.Entry<String, Tab<?>>> shaders = new ArrayList<>();
        // FSO's own tabs come first, minus the shader pack page.
        for (Tab<?> tab : tabs.get("feelixs_soulrend_optimizations")) {
            if (emptyShaderPage(tab)) {
                continue;
            }
            ours.add(tab);
        }
        // Tabs from every other key are gathered under FSO's key in the multimap's iteration
        // order; the oculus and iris entries keep their own keys.
        for (Map.Entry<String, Tab<?>> e : tabs.entries()) {
            if (e.getKey().equals("feelixs_soulrend_optimizations")) {
                continue;
            }
            if (e.getKey().equals("oculus") || e.getKey().equals("iris")) {
                shaders.add(Map.entry(e.getKey(), e.getValue()));
                continue;
            }
            if (!emptyShaderPage(e.getValue())) {
                ours.add(e.getValue());
            }
        }
        // Rebuilt with FSO's key first and the shader mods' entries added after it.
        tabs.clear();
        tabs.putAll("feelixs_soulrend_optimizations", ours);
        for (Map.Entry<String, Tab<?>> e : shaders) {
            tabs.put(e.getKey(), e.getValue());
        }
        // Records the resulting keys as one string, for example "feelixs_soulrend_optimizations
        // oculus" when the oculus entries remain.
        sidebar = String.join(" ", tabs.keySet());
    }

    /** The sidebar's tab keys as last merged. */
    public static String sidebar() {
        return sidebar;
    }

    // --- queries for the rest of FSO -----------------------------------------

    /** The value a preset wants for one presetted option (null when it has none). */
    public static Object expected(String id, GraphicsPreset preset) {
        // Uses the same lookup as track(), so it gives the raw value before conversion to the
        // option's type.
        return presetValue(id, preset);
    }

    /** Selects a preset on the picker; false when there is no picker. */
    public static boolean pick(GraphicsPreset preset) {
        if (presetOption == null) {
            return false;
        }
        // Only the picker's value changes here; the next sync sees it differ from lastShown and
        // pushes the preset into the other controls.
        presetOption.setValue(choice(preset));
        return true;
    }

    /** True when the preset picker is the first row of the first page. */
    public static boolean onTop() {
        if (presetOption == null || pages.isEmpty()) {
            return false;
        }
        List<Option<?>> first = pages.get(0).getOptions();
        // Holds after addPresets because the preset group is added first and its page takes the
        // first slot when the general page was first.
        return !first.isEmpty() && first.get(0) == presetOption;
    }

    /** The option on the screen with this id, or null. */
    public static Option<Object> control(String id) {
        for (OptionPage page : pages) {
            for (Option<?> option : page.getOptions()) {
                // Compared with id() so ids can be "modId:path" or a translation key; the first
                // match wins, and id must not be null.
                if (id.equals(id(option))) {
                    return (Option<Object>) option;
                }
            }
        }
        return null;
    }

    public static String shownName() {
        // Gives the enum constant's name, such as "CUSTOM", not the displayed label.
        return shown().name();
    }

    // --- row controls ---------------------------------------------------------

    /** The picker: a cycle button showing the preset's name. */
    private record PresetControl(Option<Choice> option) implements Control<Choice> {
        @Override
        public Option<Choice> getOption() {
            return option;
        }

        @Override
        public ControlElement<Choice> createElement(Dim2i dim) {
            return new PresetElement(option, dim);
        }

        @Override
        public int getMaxWidth() {
            // Maximum width of the picker's control element.
            return 70;
        }
    }

    private static final class PresetElement extends ControlElement<Choice> {
        PresetElement(Option<Choice> option, Dim2i dim) {
            super(option, dim);
        }

        @Override
        public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
            super.m_88315_(graphics, mouseX, mouseY, delta);
            // Looks up the label by the current Choice ordinal, drawn right-aligned 6 pixels in
            // from the element's right edge.
            Component name = NAMES[this.option.getValue().ordinal()];
            this.drawString(graphics, name, this.dim.getLimitX() - this.getStringWidth(name) - 6,
                    this.dim.getCenterY() - 4, 0xFFFFFFFF);
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // Ignored when the option is unavailable, for buttons other than the primary one, or
            // outside the element.
            if (this.option.isAvailable() && button == 0 && this.dim.containsCursor(mouseX, mouseY)) {
                // The direction comes from Screen's static query: true steps backward, false
                // forward.
                this.step(Screen.m_96638_());
                this.playClickSound();
                return true;
            }
            return false;
        }

        @Override
        public boolean m_7933_(int key, int scan, int modifiers) {
            if (this.m_93696_() && CommonInputs.m_278691_(key)) {
                this.step(Screen.m_96638_());
                return true;
            }
            return false;
        }

        private void step(boolean back) {
            GraphicsPreset now = preset(this.option.getValue());
            int last = PRESETS.length - 1;
            // CUSTOM and EDITED step to the first preset, or the last when stepping back.
            // Otherwise, with 5 presets, ordinal 2 goes to 3 forward and to (2 + 4) % 5 = 1 back;
            // the last wraps to 0.
            int next = now == null ? (back ? last : 0) : (now.ordinal() + (back ? last : 1)) % PRESETS.length;
            this.option.setValue(choice(PRESETS[next]));
        }
    }

    /** The reset row: a button that asks before resetting. */
    private record ResetControl(Option<Boolean> option) implements Control<Boolean> {
        @Override
        public Option<Boolean> getOption() {
            return option;
        }

        @Override
        public ControlElement<Boolean> createElement(Dim2i dim) {
            return new ResetElement(option, dim);
        }

        @Override
        public int getMaxWidth() {
            // Maximum width of the reset button element.
            return 70;
        }
    }

    private static final class ResetElement extends ControlElement<Boolean> {
        private static final Component LABEL =
                Component.m_237115_("feelixs_soulrend_optimizations.options.reset.button");

        ResetElement(Option<Boolean> option, Dim2i dim) {
            super(option, dim);
        }

        @Override
        public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
            super.m_88315_(graphics, mouseX, mouseY, delta);
            // The label is drawn in its own colour, right-aligned like the picker's.
            this.drawString(graphics, LABEL, this.dim.getLimitX() - this.getStringWidth(LABEL) - 6,
                    this.dim.getCenterY() - 4, 0xFFFF5555);
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // Unlike the picker, the reset button does not check whether its option is available.
            if (button == 0 && this.dim.containsCursor(mouseX, mouseY)) {
                this.playClickSound();
                confirmReset();
                return true;
            }
            return false;
        }

        @Override
        public boolean m_7933_(int key, int scan, int modifiers) {
            // The keyboard path opens the same dialog but plays no click sound.
            if (this.m_93696_() && CommonInputs.m_278691_(key)) {
                confirmReset();
                return true;
            }
            return false;
        }
    }

    /** The shader row: shows the active shader choice and opens the shader pack screen. */
    private record ShaderControl(Option<Boolean> option) implements Control<Boolean> {
        @Override
        public Option<Boolean> getOption() {
            return option;
        }

        @Override
        public ControlElement<Boolean> createElement(Dim2i dim) {
            return new ShaderElement(option, dim);
        }

        @Override
        public int getMaxWidth() {
            // Wider than the other rows so the active shader choice's label fits.
            return 120;
        }
    }

    private static final class ShaderElement extends ControlElement<Boolean> {
        ShaderElement(Option<Boolean> option, Dim2i dim) {
            super(option, dim);
        }

        @Override
        public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
            super.m_88315_(graphics, mouseX, mouseY, delta);
            // The label is queried on every draw, so it follows shader changes made on the shader
            // screen.
            Component name = GraphicsPresets.shaderLabel();
            this.drawString(graphics, name, this.dim.getLimitX() - this.getStringWidth(name) - 6,
                    this.dim.getCenterY() - 4, 0xFFFFFFFF);
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            if (button == 0 && this.dim.containsCursor(mouseX, mouseY)) {
                this.playClickSound();
                // The client's current screen is passed along with the request to open the shader
                // screen.
                GraphicsPresets.openShaderScreen(Minecraft.m_91087_().f_91080_);
                return true;
            }
            return false;
        }

        @Override
        public boolean m_7933_(int key, int scan, int modifiers) {
            if (this.m_93696_() && CommonInputs.m_278691_(key)) {
                GraphicsPresets.openShaderScreen(Minecraft.m_91087_().f_91080_);
                return true;
            }
            return false;
        }
    }

    /** Opens Embeddium's video settings screen. */
    public static Screen videoSettings(Screen parent) {
        // Builds the screen class that onRender follows.
        return new SodiumOptionsGUI(parent);
    }

    // --- applying a preset ----------------------------------------------------

    private static SodiumGameOptions.GraphicsQuality quality(GraphicsPreset preset) {
        // Presets at or below LOW get FAST, ULTRA gets FANCY, and those in between DEFAULT.
        if (preset.ordinal() <= GraphicsPreset.LOW.ordinal()) {
            return SodiumGameOptions.GraphicsQuality.FAST;
        }
        return preset == GraphicsPreset.ULTRA
                ? SodiumGameOptions.GraphicsQuality.FANCY
                : SodiumGameOptions.GraphicsQuality.DEFAULT;
    }

    /**
     * What a preset should write for a setting: the built-in value, or the override from the
     * preset table converted to the setting's type.
     */
    private static Object settingValue(Setting s, GraphicsPreset preset) {
        // The built-in value also sets the type that table overrides are converted to.
        Object builtIn = s.value().apply(preset);
        // Null when the preset table has no row for this key, which leaves the built-in value in
        // force.
        Object[] row = GraphicsPresets.presetRow("embeddium", s.key());
        if (row == null) {
            return builtIn;
        }
        // A null cell leaves the setting alone; a cell that does not convert falls back to
        // the built-in value.
        Object edited = row[preset.ordinal()];
        // Callers treat a null result as "leave this setting alone": apply skips it, matches and
        // check do not compare it, and track rejects the control.
        if (edited == null) {
            return null;
        }
        Object typed = GraphicsPresets.convert(builtIn, edited);
        return typed != null ? typed : builtIn;
    }

    /** The built-in value of every setting for each preset, one array per key. */
    public static Map<String, Object[]> builtInValues() {
        // Insertion order follows SETTINGS; table overrides are ignored here, giving only the
        // built-in values.
        Map<String, Object[]> values = new LinkedHashMap<>();
        for (Setting s : SETTINGS) {
            Object[] row = new Object[PRESETS.length];
            for (GraphicsPreset p : PRESETS) {
                row[p.ordinal()] = s.value().apply(p);
            }
            values.put(s.key(), row);
        }
        return values;
    }

    /** Pushes a preset into Embeddium's running options and its options file. */
    public static void apply(GraphicsPreset preset) {
        SodiumGameOptions options = SodiumClientMod.options();
        for (Setting s : SETTINGS) {
            Object value = settingValue(s, preset);
            // Settings whose value is null keep whatever the live options already hold.
            if (value != null) {
                s.set().accept(options, value);
            }
        }
        // Read-only options are changed in memory but never written to the file.
        if (options.isReadOnly()) {
            return;
        }
        // A backup is taken before each write; restore() depends on it.
        FsoBackup.before(file());
        try {
            SodiumGameOptions.writeToDisk(options);
        } catch (IOException e) {
            LOG.warn("[FSO] could not save Embeddium's options: {}", e.toString());
        }
    }

    public static boolean matches(GraphicsPreset preset) {
        SodiumGameOptions options = SodiumClientMod.options();
        for (Setting s : SETTINGS) {
            Object want = settingValue(s, preset);
            // Settings with no wanted value count as matching, so a preset whose cells are all
            // null matches any options.
            if (want != null && !Objects.equals(want, s.get().apply(options))) {
                return false;
            }
        }
        return true;
    }

    public static int check(GraphicsPreset preset, List<String> problems) {
        SodiumGameOptions options = SodiumClientMod.options();
        int checked = 0;
        for (Setting s : SETTINGS) {
            Object want = settingValue(s, preset);
            if (want == null) {
                continue;
            }
            // Counts only the settings actually compared, so the return value says how many were
            // checked.
            ++checked;
            Object have = s.get().apply(options);
            if (!Objects.equals(want, have)) {
                // Each mismatch adds one line, for example "embeddium leaves_quality: expected
                // FAST, is FANCY".
                problems.add("embeddium " + s.key() + ": expected " + want + ", is " + have);
            }
        }
        return checked;
    }

    // --- the options file itself ----------------------------------------------

    /** Compares Embeddium's options file on disk with the settings in use. */
    public static int checkFile(List<String> problems) {
        SodiumGameOptions options = SodiumClientMod.options();
        JsonObject json;
        try {
            json = JsonParser.parseString(Files.readString(file(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            problems.add("embeddium options file unreadable: " + e);
            // An unreadable or unparsable file counts as one check with one problem.
            return 1;
        }
        for (Setting s : SETTINGS) {
            // A missing section, or a missing key inside it, reads as "missing" and so always
            // differs from the value in use.
            JsonElement value = json.get(s.section()) instanceof JsonObject section ? section.get(s.key()) : null;
            String inFile = value == null ? "missing" : value.getAsString();
            // Both sides are compared as strings: an enum by its name, a boolean or integer by its
            // text form.
            String inUse = String.valueOf(s.get().apply(options));
            if (!inFile.equals(inUse)) {
                problems.add("embeddium " + s.key() + ": file " + inFile + ", in use " + inUse);
            }
        }
        // Always reports every setting as checked, even when all of them match.
        return SETTINGS.length;
    }

    private static Path file() {
        // The path is resolved from the loaded options' file name within the config directory.
        return FMLPaths.CONFIGDIR.get().resolve(SodiumClientMod.options().getFileName());
    }

    public static String fileName() {
        // Gives the path in the relative form FsoBackup uses.
        return FsoBackup.relative(file());
    }

    /**
     * Puts the backed-up values of FSO's settings back into Embeddium's options file, leaving
     * its other keys as they are; false when there is no backup or restoring fails.
     */
    public static boolean restore() {
        Path file = file();
        Path copy = FsoBackup.backupOf(file);
        // Also fails when the backup records that the file did not exist before it was taken.
        if (copy == null || FsoBackup.wasAbsent(copy)) {
            return false;
        }
        try {
            JsonObject original = JsonParser.parseString(Files.readString(copy, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject current = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Setting s : SETTINGS) {
                // Only keys present in the backup are copied; keys it lacks keep their current
                // values.
                if (original.get(s.section()) instanceof JsonObject from && from.has(s.key())) {
                    // A missing section is created; an existing one is the same object put back,
                    // so its other keys remain.
                    JsonObject to = current.get(s.section()) instanceof JsonObject section ? section : new JsonObject();
                    current.add(s.section(), to);
                    to.add(s.key(), from.get(s.key()));
                }
            }
            // Only the file is rewritten; the options already loaded stay as they are until
            // reload() runs.
            Files.writeString(file, GSON.toJson(current), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            LOG.warn("[FSO] Embeddium's options not restored: {}", e.toString());
            return false;
        }
        // The backup is discarded only after the write succeeds, so a failed restore can be tried
        // again.
        FsoBackup.discard(file);
        return true;
    }

    /** Replaces Embeddium's loaded options with a fresh read of its file. */
    public static void reload() {
        try {
            Field config = SodiumClientMod.class.getDeclaredField("CONFIG");
            config.setAccessible(true);
            // A failed reflective write leaves the old options object in place and only logs.
            config.set(null, SodiumGameOptions.load());
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOG.warn("[FSO] Embeddium's settings not reloaded (restart the game): {}", e.toString());
        }
    }

}

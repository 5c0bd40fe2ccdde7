package net.milelor.soulrendopt.client.presets;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.GlUtil;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Function;

import net.milelor.soulrendopt.Features;
import net.milelor.soulrendopt.FsoBackup;
import net.milelor.soulrendopt.Mods;
import net.milelor.soulrendopt.compat.embeddium.EmbeddiumPresets;
import net.milelor.soulrendopt.compat.fancymenu.FancyMenuPresets;
import net.milelor.soulrendopt.compat.oculus.OculusPresets;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLConstructModEvent;
import net.minecraftforge.fml.loading.FMLPaths;

import org.lwjgl.opengl.ATIMeminfo;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GLCapabilities;
import org.lwjgl.opengl.NVXGPUMemoryInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Five graphics presets: potato, low, medium, high, ultra.
 *
 * A preset sets the vanilla video options and, where installed, Embeddium's,
 * Oculus' and other mods' settings. FSO recommends one from the hardware and
 * can restore the settings it changed.
 */
public final class GraphicsPresets {

    private static final Logger LOG = LoggerFactory.getLogger("FSO");
    private static final String FILE = "graphics.properties";
    private static final String BUTTON_ID = "fso_graphics_presets_button";

    /** The options.txt keys the presets set; the ones FSO restores. */
    static final Set<String> VIDEO_KEYS = Set.of(
            "renderDistance", "simulationDistance", "graphicsMode", "particles",
            "mipmapLevels", "biomeBlendRadius", "entityShadows", "renderClouds",
            "entityDistanceScaling", "ao");

    private static final boolean EMBEDDIUM = Mods.present("embeddium");
    private static final boolean OCULUS = Mods.present("oculus");
    private static final boolean FANCYMENU = Mods.present("fancymenu");
    /**
     * values() returns a new array on every call, so one copy is kept.
     */
    private static final GraphicsPreset[] PRESETS = GraphicsPreset.values();

    /** Built-in vanilla values: option key -> one value per preset tier. */
    private static final Map<String, Object[]> VANILLA = new LinkedHashMap<>();
    /** Defaults the reset restores for other options, with the option each belongs to. */
    private static final PageDefault[] PAGE_DEFAULTS = {
            new PageDefault("gamma", "0.5", Options::m_231927_),
            new PageDefault("guiScale", "0", Options::m_231928_),
            new PageDefault("fullscreen", "false", Options::m_231829_),
            new PageDefault("maxFps", "120", Options::m_232035_),
            new PageDefault("enableVsync", "true", Options::m_231817_),
            new PageDefault("bobView", "true", Options::m_231830_),
            new PageDefault("attackIndicator", "1", Options::m_232120_),
            new PageDefault("showAutosaveIndicator", "true", Options::m_231834_)};

    private record PageDefault(String key, String value, Function<Options, OptionInstance<?>> option) {
    }

    static {
        // Every row holds exactly one value per tier, in GraphicsPreset's declaration order
        // (potato, low, medium, high, ultra); the row is indexed by ordinal.
        VANILLA.put("renderDistance", new Object[] {6, 8, 10, 14, 16});
        VANILLA.put("simulationDistance", new Object[] {5, 6, 6, 12, 12});
        VANILLA.put("graphicsMode", new Object[] {GraphicsStatus.FAST, GraphicsStatus.FAST,
                GraphicsStatus.FANCY, GraphicsStatus.FANCY, GraphicsStatus.FANCY});
        VANILLA.put("particles", new Object[] {ParticleStatus.MINIMAL, ParticleStatus.DECREASED,
                ParticleStatus.DECREASED, ParticleStatus.ALL, ParticleStatus.ALL});
        VANILLA.put("mipmapLevels", new Object[] {0, 1, 2, 4, 4});
        VANILLA.put("biomeBlendRadius", new Object[] {0, 1, 1, 2, 3});
        VANILLA.put("entityShadows", new Object[] {false, false, false, true, true});
        VANILLA.put("renderClouds", new Object[] {CloudStatus.OFF, CloudStatus.OFF,
                CloudStatus.FAST, CloudStatus.FAST, CloudStatus.FANCY});
        VANILLA.put("entityDistanceScaling", new Object[] {0.5, 0.75, 0.75, 1.0, 1.25});
        VANILLA.put("ao", new Object[] {false, true, true, true, true});
    }

    private static boolean loaded;
    /** The preset FSO applied last. */
    private static GraphicsPreset lastApplied = GraphicsPreset.MEDIUM;
    /** The preset the saved file names, even when it is not currently applicable. */
    private static String savedPreset = "custom";
    /** The standard real-shader selection for High and Ultra, or a shaderpacks file name. */
    private static String shader = StandardShader.BLISS.id();
    private static Component shaderLabel;
    private static GraphicsPreset recommended;
    private static boolean gpuKnown;
    /** Set on a first launch so the full preset is applied at the first tick. */
    private static boolean pendingFirstBoot;
    private static String hardware = "";
    /** Name of the preset the settings currently match, or "Custom". */
    private static String currentName = "";
    /** Name of the recommended preset. */
    private static String recommendedName = "";

    private GraphicsPresets() {}

    public static void register(IEventBus modBus) {
        // Loaded first, so the saved preset and shader are known before any screen or tick handler
        // runs.
        load();
        // The compat hooks run as enqueued work of the construct event, not directly during
        // registration.
        modBus.addListener((FMLConstructModEvent event) -> event.enqueueWork(() -> registerCompat()));
        MinecraftForge.EVENT_BUS.addListener(GraphicsPresets::onScreenInit);
        MinecraftForge.EVENT_BUS.addListener(GraphicsPresets::onFirstTick);
        HighNotice.register();
    }

    /** Hooks into FancyMenu and Embeddium when present; a failure there only costs that integration. */
    private static void registerCompat() {
        try {
            if (FANCYMENU) FancyMenuPresets.register();
        } catch (RuntimeException | LinkageError e) {
            LOG.warn("[FSO] FancyMenu actions not registered: {}", e.toString());
        }
        try {
            if (EMBEDDIUM) EmbeddiumPresets.register();
        } catch (RuntimeException | LinkageError e) {
            LOG.warn("[FSO] graphics presets not added to Embeddium's Video Settings: {}", e.toString());
        }
    }

    /** The preset FSO applied last on this instance. */
    public static GraphicsPreset lastApplied() {
        load();
        return lastApplied;
    }

    public static String currentName() { return currentName; }

    public static String recommendedName() { return recommendedName; }

    public static String hardwareSummary() { return hardware; }

    public static GraphicsPreset recommended() {
        if (recommended == null) recommended = withoutGpu();
        return recommended;
    }

    /** The preset a first launch and the defaults reset apply: High. */
    public static GraphicsPreset defaultPreset() { return GraphicsPreset.HIGH; }

    /** The preset the current video settings match, null for a custom mix. */
    public static GraphicsPreset current() {
        PresetConfig.refresh();
        Options options = Minecraft.m_91087_().f_91066_;
        for (GraphicsPreset preset : PRESETS) {
            // Presets are tried from potato to ultra, so when two tiers hold identical values the
            // lower tier is reported.
            if (vanillaMatches(options, preset.ordinal())
                    && (!EMBEDDIUM || EmbeddiumPresets.matches(preset))
                    && hiddenMatch(preset)) {
                return preset;
            }
        }
        return null;
    }

    /** Whether every vanilla option the preset sets has the preset's value. */
    private static boolean vanillaMatches(Options options, int index) {
        // Each key here must exist in VANILLA, since vanilla() indexes the built-in row without a
        // null check.
        return leftOrSame(vanilla("renderDistance", index), options.m_231984_().m_231551_())
                && leftOrSame(vanilla("simulationDistance", index), options.m_232001_().m_231551_())
                && leftOrSame(vanilla("graphicsMode", index), options.m_232060_().m_231551_())
                && leftOrSame(vanilla("particles", index), options.m_231929_().m_231551_())
                && leftOrSame(vanilla("mipmapLevels", index), options.m_232119_().m_231551_())
                && leftOrSame(vanilla("biomeBlendRadius", index), options.m_232121_().m_231551_())
                && leftOrSame(vanilla("entityShadows", index), options.m_231818_().m_231551_())
                && leftOrSame(vanilla("renderClouds", index), options.m_232050_().m_231551_())
                && leftOrSame(vanilla("entityDistanceScaling", index), options.m_232018_().m_231551_())
                && leftOrSame(vanilla("ao", index), options.m_232070_().m_231551_());
    }

    /** An unset entry (null) leaves the option out of the match, exactly as it leaves it
     *  out of the apply. */
    private static boolean leftOrSame(Object want, Object have) {
        return want == null || ModPresets.same(want, have);
    }

    /** A vanilla option's value for a preset tier: the config row when there is one,
     *  else the built-in. A null entry means the preset never changes it. */
    private static Object vanilla(String key, int preset) {
        Object builtIn = VANILLA.get(key)[preset];
        Object[] row = PresetConfig.row("vanilla", key);
        if (row == null) return builtIn;
        // A present config row with a null cell switches the option off for that tier, even when
        // the built-in has a value.
        if (row[preset] == null) return null;
        // A config value that can't take the built-in's type falls back to the built-in. For
        // example 12.0 for renderDistance becomes 12, 12.7 becomes 12 as well, "FANCY" becomes
        // GraphicsStatus.FANCY, and "fancy" or "12" (a string for a number) fall back.
        Object typed = convert(builtIn, row[preset]);
        return typed != null ? typed : builtIn;
    }

    /** Whether a preset switches shaders on: by default only above Medium. A null entry
     *  in the config leaves them alone. */
    public static Boolean presetShaders(GraphicsPreset preset) {
        boolean builtIn = preset.ordinal() > GraphicsPreset.MEDIUM.ordinal();
        Object[] row = PresetConfig.row("shaders", "enabled");
        if (row == null) return builtIn;
        Object value = row[preset.ordinal()];
        // Any non-Boolean cell, such as a number or a string, falls back to the built-in rule
        // rather than to null.
        return value == null ? null : value instanceof Boolean on ? on : builtIn;
    }

    /** One option's tier values from the preset config, null when it has none. */
    public static Object[] presetRow(String section, String key) {
        return PresetConfig.row(section, key);
    }

    /** The built-in values per section; Embeddium's only when it is installed. */
    static Map<String, Map<String, Object[]>> builtInPresetValues() {
        Map<String, Map<String, Object[]>> sections = new LinkedHashMap<>();
        sections.put("vanilla", VANILLA);
        if (EMBEDDIUM) sections.put("embeddium", EmbeddiumPresets.builtInValues());
        Object[] shaders = new Object[PRESETS.length];
        for (GraphicsPreset p : PRESETS) shaders[p.ordinal()] = p.ordinal() > GraphicsPreset.MEDIUM.ordinal();
        sections.put("shaders", Map.of("enabled", shaders));
        sections.put("mods", ModPresets.builtInValues());
        return sections;
    }

    /** Whether Oculus' and other mods' settings match the preset. */
    public static boolean hiddenMatch(GraphicsPreset preset) {
        return (!OCULUS || OculusPresets.matches(preset)) && ModPresets.matches(preset);
    }

    /** A vanilla option's value for a tier, null for options the preset doesn't set. */
    public static Object videoValue(String key, GraphicsPreset preset) {
        return VANILLA.containsKey(key) ? vanilla(key, preset.ordinal()) : null;
    }

    /** A mod option's value for a preset. */
    public static Object modValue(String modId, String path, GraphicsPreset preset) {
        return ModPresets.value(modId, path, preset);
    }

    /** The preset keys of each mod's config file. */
    public static Map<String, Set<String>> presetKeys() {
        return ModPresets.keysByFile();
    }

    /** A value converted to the type of sample, null when it can't be. */
    public static Object convert(Object sample, Object value) {
        if (sample == null || value == null) return null;
        if (sample.getClass() == value.getClass()) return value;
        if (sample instanceof Enum<?> e) {
            try {
                // Enum.valueOf is case-sensitive and throws IllegalArgumentException for an
                // unknown name, which is turned into null.
                return Enum.valueOf(e.getDeclaringClass(),
                        value instanceof Enum<?> v ? v.name() : value.toString());
            } catch (IllegalArgumentException ex) {
                return null;
            }
        }
        if (!(value instanceof Number n)) return null;
        // Numbers narrow like a cast: a Double 0.9 for an Integer sample gives 0.
        if (sample instanceof Integer) return n.intValue();
        if (sample instanceof Long) return n.longValue();
        if (sample instanceof Double) return n.doubleValue();
        if (sample instanceof Float) return n.floatValue();
        return null;
    }

    /** The preset screen for this install: the Video Settings screen's new Presets page
     *  when Embeddium is there, this one as a screen of its own otherwise. */
    public static Screen presetScreen(Screen parent) {
        return EMBEDDIUM ? EmbeddiumPresets.videoSettings(parent) : new GraphicsPresetScreen(parent);
    }

    // apply / reset

    /** Applies a preset to every setting it owns. Returns whether some of it only
     *  takes effect after a restart. */
    public static boolean apply(GraphicsPreset preset) {
        Minecraft mc = Minecraft.m_91087_();
        PresetConfig.refresh();
        Object mipmaps = vanilla("mipmapLevels", preset.ordinal());
        // The old mipmap level is read before applyVanilla writes the new one; compared afterwards
        // the two would always be equal and no restart would be reported. A null entry means the
        // preset leaves mipmaps alone, so it never asks for a restart.
        boolean restart = mipmaps != null && !mipmaps.equals(mc.f_91066_.m_232119_().m_231551_());
        // The backup of options.txt is taken before any option changes.
        FsoBackup.before(optionsFile());
        applyVanilla(mc.f_91066_, preset);
        if (EMBEDDIUM) EmbeddiumPresets.apply(preset);
        if (OCULUS) OculusPresets.apply(preset);
        restart |= ModPresets.apply(preset);
        mc.f_91066_.m_92169_();
        if (mc.f_91073_ != null) mc.f_91060_.m_109818_();
        lastApplied = preset;
        // lastApplied and the file are updated before updateNames, which reads the options the
        // preset just set.
        save(preset.id());
        updateNames();
        LOG.info("[FSO] graphics preset {} applied{}", preset.id(),
                restart ? " (some of it after a restart)" : "");
        return restart;
    }

    /** Resets the shader choice and the page defaults (taken from the shipped
     *  defaultoptions file where it has them) and applies the default preset. */
    public static void resetToDefaults() {
        Minecraft mc = Minecraft.m_91087_();
        // chooseShader saves with the old preset name; apply below saves again with the default
        // preset, so the file ends with both new values.
        chooseShader(StandardShader.BLISS.id());
        FsoBackup.before(optionsFile());
        Map<String, String> shipped = readOptions(shippedOptions());
        // The GUI scale is read before the page defaults change it, so the call below runs only
        // when the scale really moved.
        int guiScale = mc.f_91066_.m_231928_().m_231551_();
        for (PageDefault d : PAGE_DEFAULTS) {
            setFromText(d.option().apply(mc.f_91066_),
                    shipped.getOrDefault(d.key(), d.value()));
        }
        apply(defaultPreset());
        if (mc.f_91066_.m_231928_().m_231551_().intValue() != guiScale) mc.m_5741_();
        LOG.info("[FSO] graphics reset to defaults ({} preset)", defaultPreset().id());
    }

    /** Checks that the options hold what the defaults reset sets. */
    public static Check checkPageDefaults() {
        List<String> problems = new ArrayList<>();
        Options options = Minecraft.m_91087_().f_91066_;
        Map<String, String> shipped = readOptions(shippedOptions());
        for (PageDefault d : PAGE_DEFAULTS) {
            OptionInstance<?> option = d.option().apply(options);
            String text = shipped.getOrDefault(d.key(), d.value());
            ModPresets.compare("vanilla " + d.key(), accepted(option, text), option.m_231551_(), problems);
        }
        ModPresets.compare("shader", StandardShader.BLISS.id(), shader(), problems);
        // Eight page defaults plus the shader make 9 checked values.
        return new Check(PAGE_DEFAULTS.length + 1, problems);
    }

    /** The value an option takes from text; the GUI scale is capped at the largest the window allows. */
    private static Object accepted(OptionInstance<?> option, String text) {
        Object value = option.m_231554_().parse(JsonOps.INSTANCE, JsonParser.parseString(text)).result().orElse(null);
        Minecraft mc = Minecraft.m_91087_();
        // Only the GUI scale option is capped. For example a shipped scale of 4 in a window that
        // allows at most 3 is expected as 3.
        if (option == mc.f_91066_.m_231928_() && value instanceof Integer scale) {
            return Math.min(scale, mc.m_91268_().m_85385_(0, mc.m_91390_()));
        }
        return value;
    }

    private static <T> void setFromText(OptionInstance<T> option, String text) {
        try {
            // The option's text is parsed as JSON, so "0.5", "false" and "120" become a number and
            // booleans. Text that doesn't parse or isn't accepted leaves the option unchanged.
            option.m_231554_().parse(JsonOps.INSTANCE, JsonParser.parseString(text))
                    .result().ifPresent(option::m_231514_);
        } catch (RuntimeException e) {
            LOG.warn("[FSO] default '{}' not usable for {}: {}", text, option, e.toString());
        }
    }

    /** How many separate values a preset check covered, and where they disagree: an
     *  empty problems list with checked=0 means nothing was verifiable, not that all is fine. */
    public record Check(int checked, List<String> problems) {}

    /** Compares the current settings with a preset. */
    public static Check check(GraphicsPreset preset) {
        PresetConfig.refresh();
        List<String> problems = new ArrayList<>();
        Options options = Minecraft.m_91087_().f_91066_;
        int index = preset.ordinal();
        Object[][] pairs = {
                {"render distance", vanilla("renderDistance", index), options.m_231984_().m_231551_()},
                {"simulation distance", vanilla("simulationDistance", index), options.m_232001_().m_231551_()},
                {"graphics", vanilla("graphicsMode", index), options.m_232060_().m_231551_()},
                {"particles", vanilla("particles", index), options.m_231929_().m_231551_()},
                {"mipmap levels", vanilla("mipmapLevels", index), options.m_232119_().m_231551_()},
                {"biome blend", vanilla("biomeBlendRadius", index), options.m_232121_().m_231551_()},
                {"entity shadows", vanilla("entityShadows", index), options.m_231818_().m_231551_()},
                {"clouds", vanilla("renderClouds", index), options.m_232050_().m_231551_()},
                {"entity distance", vanilla("entityDistanceScaling", index), options.m_232018_().m_231551_()},
                {"smooth lighting", vanilla("ao", index), options.m_232070_().m_231551_()},
                {"preset shown", preset, current()}};
        // Entries the preset leaves unset are skipped and not counted. "preset shown" compares the
        // preset with current() and is counted like the options.
        int checked = 0;
        for (Object[] p : pairs) {
            if (p[1] == null) continue;
            checked++;
            ModPresets.compare("vanilla " + p[0], p[1], p[2], problems);
        }
        if (EMBEDDIUM) checked += EmbeddiumPresets.check(preset, problems);
        if (OCULUS) checked += OculusPresets.check(preset, problems);
        checked += ModPresets.check(preset, problems);
        return new Check(checked, problems);
    }

    /** Restores every setting FSO has changed to what it was on this install, from
     *  the FSO backups. Returns the files restored, empty when there was nothing to restore. */
    public static List<String> restore() {
        Minecraft mc = Minecraft.m_91087_();
        List<String> restored = new ArrayList<>();
        if (restoreVideoKeys()) restored.add(FsoBackup.relative(optionsFile()));
        if (EMBEDDIUM && EmbeddiumPresets.restore()) restored.add(EmbeddiumPresets.fileName());
        if (OCULUS && OculusPresets.restore()) restored.add(OculusPresets.fileName());
        restored.addAll(ModPresets.restore());
        List<String> whole = FsoBackup.restoreAll();
        restored.addAll(whole);
        // Nothing restored means nothing is saved or reloaded.
        if (restored.isEmpty()) return restored;
        // After a restore the settings are the player's again, so the stored preset becomes
        // "custom".
        save("custom");
        mc.f_91066_.m_92140_();
        if (EMBEDDIUM) EmbeddiumPresets.reload();
        ModPresets.reloadForgeConfigs(whole);
        if (mc.f_91073_ != null) mc.f_91060_.m_109818_();
        updateNames();
        LOG.info("[FSO] restored what FSO changed in {}", restored);
        return restored;
    }

    /** Puts the video keys in options.txt back to their backed-up values, dropping those
     *  the backup didn't have, and leaves every other line as it is. */
    private static boolean restoreVideoKeys() {
        Path file = optionsFile();
        Path copy = FsoBackup.backupOf(file);
        if (copy == null || !Files.isRegularFile(file)) return false;
        // A backup that records options.txt as absent gives an empty map, so every video key line
        // is dropped rather than rewritten.
        Map<String, String> original = FsoBackup.wasAbsent(copy) ? Map.of() : videoKeys(copy);
        List<String> lines = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                String key = colon > 0 ? line.substring(0, colon) : "";
                // Lines without a colon, or starting with one, get the key "" and are kept as they
                // are. Video keys the backup holds but the current file lacks are not added back.
                if (!VIDEO_KEYS.contains(key)) {
                    lines.add(line);
                } else if (original.containsKey(key)) {
                    lines.add(key + ":" + original.get(key));
                }
            }
            Files.write(file, lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOG.warn("[FSO] options.txt not restored: {}", e.toString());
            return false;
        }
        // The backup is discarded only after the write succeeded; on an IOException it stays for a
        // later restore.
        FsoBackup.discard(file);
        return true;
    }

    // what the preset applies to vanilla

    static Path optionsFile() {
        return FMLPaths.GAMEDIR.get().resolve("options.txt");
    }

    private static void applyVanilla(Options options, GraphicsPreset preset) {
        int index = preset.ordinal();
        set(options.m_231984_(), vanilla("renderDistance", index));
        set(options.m_232001_(), vanilla("simulationDistance", index));
        set(options.m_232060_(), vanilla("graphicsMode", index));
        set(options.m_231929_(), vanilla("particles", index));
        set(options.m_232119_(), vanilla("mipmapLevels", index));
        set(options.m_232121_(), vanilla("biomeBlendRadius", index));
        set(options.m_231818_(), vanilla("entityShadows", index));
        set(options.m_232050_(), vanilla("renderClouds", index));
        set(options.m_232018_(), vanilla("entityDistanceScaling", index));
        set(options.m_232070_(), vanilla("ao", index));
    }

    /** Sets one live option; a null entry is an unset built-in and leaves the option as it is. */
    private static <T> void set(OptionInstance<T> option, Object value) {
        if (value == null) return;
        option.m_231514_((T) value);
    }

    // first launch

    /** First FSO launch on this install: applies the default preset, unless options.txt
     *  holds the player's own video settings, which are left as they are. */
    public static void firstBoot(Options options, Path optionsFile) {
        // An existing graphics.properties means FSO has launched here before, so nothing is
        // applied.
        if (!Features.on("client.graphics_presets") || Files.isRegularFile(file())) return;
        if (Files.isRegularFile(optionsFile) && !untouched(optionsFile)) {
            // Writing the file marks the install as seen, so later launches return at the check
            // above.
            save("custom");
            LOG.info("[FSO] first FSO launch on an install with the player's own video settings: left as they are");
            return;
        }
        GraphicsPreset preset = defaultPreset();
        FsoBackup.before(optionsFile);
        // Only the vanilla options are set here; the mods' settings and the restart check wait for
        // the full apply on the first client tick.
        applyVanilla(options, preset);
        lastApplied = preset;
        pendingFirstBoot = true;
        save(preset.id());
        HighNotice.arm();
        LOG.info("[FSO] first launch: {} graphics preset, the rest is applied once the window exists", preset.id());
    }

    /** The options.txt shipped in config/defaultoptions. */
    private static Path shippedOptions() {
        return FMLPaths.CONFIGDIR.get().resolve("defaultoptions").resolve("options.txt");
    }

    /** Whether options.txt's video keys still hold the shipped values; false when
     *  nothing is shipped to compare with. */
    private static boolean untouched(Path optionsFile) {
        Path shipped = shippedOptions();
        if (!Files.isRegularFile(shipped)) return false;
        Map<String, String> defaults = videoKeys(shipped);
        Map<String, String> current = videoKeys(optionsFile);
        for (Map.Entry<String, String> e : defaults.entrySet()) {
            String value = current.get(e.getKey());
            // A video key missing from options.txt counts as matching; only a differing value
            // counts as a change by the player.
            if (value != null && !value.equals(e.getValue())) return false;
        }
        // A shipped file without any video keys gives false, so the preset is not applied over
        // settings it cannot compare.
        return !defaults.isEmpty();
    }

    /** key -> trimmed value of an options.txt; empty on any read error, all callers degrade to "no settings". */
    public static Map<String, String> readOptions(Path file) {
        Map<String, String> keys = new HashMap<>();
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                // A later line with the same key overwrites an earlier one. Only the value is
                // trimmed, not the key.
                if (colon > 0) keys.put(line.substring(0, colon), line.substring(colon + 1).trim());
            }
            return keys;
        } catch (IOException | RuntimeException e) {
            return Map.of();
        }
    }

    /** readOptions restricted to VIDEO_KEYS. */
    static Map<String, String> videoKeys(Path file) {
        Map<String, String> keys = readOptions(file);
        keys.keySet().retainAll(VIDEO_KEYS);
        return keys;
    }

    // detection and the options button

    private static void onFirstTick(TickEvent.ClientTickEvent event) {
        if (gpuKnown || event.phase != TickEvent.Phase.END) return;
        // Set before detection so that a failing detection is not retried on every later tick.
        gpuKnown = true;
        PresetConfig.allowWrite();
        try {
            detectGpu();
        } catch (RuntimeException | LinkageError e) {
            // The recommendation then rests on CPU and memory alone.
            LOG.warn("[FSO] GPU not identified, recommending from CPU and memory only: {}", e.toString());
        }
        // A benchmark launch names the preset to apply.
        GraphicsPreset bench = GraphicsPreset.byId(System.getProperty("fso.bench.preset"));
        // A benchmark preset takes precedence over the first-launch preset; pendingFirstBoot is
        // cleared either way so the first-launch apply runs at most once.
        if (bench != null) {
            apply(bench);
        } else if (pendingFirstBoot) {
            // Finish the first-launch preset now that the window exists.
            apply(defaultPreset());
        }
        pendingFirstBoot = false;
    }

    /** Refreshes the shown names on the title, pause and options screens, and adds the
     *  preset button to the options screen when Embeddium doesn't offer its own page. */
    private static void onScreenInit(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        // Before the first client tick the GPU is not yet known; names are only refreshed
        // afterwards.
        if (gpuKnown && (screen instanceof TitleScreen || screen instanceof PauseScreen
                || screen instanceof OptionsScreen)) updateNames();
        if (screen instanceof OptionsScreen && !EMBEDDIUM) addOptionsButton(event);
    }

    /** Places the preset button in the gap above the Skin Customisation button, or in the
     *  top left corner when there is no room there. */
    private static void addOptionsButton(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        int gapBottom = -1;
        for (GuiEventListener child : event.getListenersList()) {
            if (child instanceof Button button
                    && button.m_6035_().m_214077_() instanceof TranslatableContents tc
                    && tc.m_237508_().equals("options.skinCustomisation")) {
                gapBottom = button.m_252907_();
            }
        }
        int gapTop = 0;
        for (GuiEventListener child : event.getListenersList()) {
            // gapTop becomes the lowest bottom edge among widgets that end at or above the Skin
            // Customisation button's top. With no such button, gapBottom is -1 and the fallback
            // below is taken.
            if (child instanceof AbstractWidget w && w.m_252907_() + w.m_93694_() <= gapBottom) {
                gapTop = Math.max(gapTop, w.m_252907_() + w.m_93694_());
            }
        }
        int x = screen.f_96543_ / 2 - 100;
        // The 20-pixel button is centred in the gap. For example gapTop 100 and gapBottom 130 give
        // y = 105, so the button covers 105 to 125.
        int y = (gapTop + gapBottom) / 2 - 10;
        int width = 200;
        // The gap must be there, tall enough, and free of other widgets.
        if (gapBottom < 0 || gapBottom - gapTop < 24 || overlaps(event, x, y, width)) {
            x = 5;
            y = 5;
            width = 120;
        }
        Button button = Button.m_253074_(
                Component.m_237115_("feelixs_soulrend_optimizations.presets.button"),
                b -> Minecraft.m_91087_().m_91152_(new GraphicsPresetScreen(screen)))
                .m_252987_(x, y, width, 20)
                .m_253136_();
        if (FANCYMENU) FancyMenuPresets.tag(button, BUTTON_ID);
        event.addListener(button);
    }

    private static boolean overlaps(ScreenEvent.Init.Post event, int x, int y, int width) {
        for (GuiEventListener child : event.getListenersList()) {
            if (child instanceof AbstractWidget w
                    && w.m_252754_() < x + width && w.m_252754_() + w.m_5711_() > x
                    && w.m_252907_() < y + 20 && w.m_252907_() + w.m_93694_() > y) {
                return true;
            }
        }
        return false;
    }

    // measuring

    /** A recommendation from CPU threads and the Java heap alone. */
    private static GraphicsPreset withoutGpu() {
        int threads = Runtime.getRuntime().availableProcessors();
        // Bytes shifted by 20 give MiB. Without a heap limit maxMemory reports Long.MAX_VALUE,
        // which lands in the top heap tier.
        long heapMb = Runtime.getRuntime().maxMemory() >> 20;
        GraphicsPreset cpu = threads <= 2 ? GraphicsPreset.POTATO
                : threads <= 4 ? GraphicsPreset.MEDIUM : GraphicsPreset.HIGH;
        GraphicsPreset heap = heapMb < 3500 ? GraphicsPreset.POTATO
                : heapMb < 5500 ? GraphicsPreset.LOW
                : heapMb < 7500 ? GraphicsPreset.MEDIUM : GraphicsPreset.HIGH;
        // The weaker of the CPU and heap answers decides. For example 8 threads and a 6144 MB heap
        // give High from the CPU and Medium from the heap.
        return GraphicsPreset.min(cpu, heap);
    }

    /** Recommends a preset from the GL driver's vendor, renderer and video memory, capped
     *  by withoutGpu(). The NVIDIA and ATI memory extensions both report kilobytes. */
    private static void detectGpu() {
        String vendor = String.valueOf(GlUtil.m_84818_());
        String renderer = String.valueOf(GlUtil.m_84820_());
        int vramMb = -1;
        boolean free = false;
        GLCapabilities caps = GL.getCapabilities();
        if (caps.GL_NVX_gpu_memory_info) {
            // Kilobytes shifted by 10 give MiB, e.g. 8388608 KB becomes 8192 MB.
            vramMb = GL11.glGetInteger(NVXGPUMemoryInfo.GL_GPU_MEMORY_INFO_DEDICATED_VIDMEM_NVX) >> 10;
        } else if (caps.GL_ATI_meminfo) {
            int[] info = new int[4];
            GL11.glGetIntegerv(ATIMeminfo.GL_TEXTURE_FREE_MEMORY_ATI, info);
            vramMb = info[0] >> 10;
            free = true;
        }
        // Integrated graphics are capped at Low.
        String r = (vendor + " " + renderer).toLowerCase(Locale.ROOT);
        // && binds tighter than ||, so the first term is "intel but not arc"; each other match
        // alone marks integrated graphics.
        boolean integrated = r.contains("intel") && !r.contains("arc")
                || r.contains("radeon(tm) graphics") || r.contains("vega 8")
                || r.contains("vega 6") || r.contains("vega 3") || r.contains("apple");
        // ATI reports free memory rather than the total, so 1500 MB is added before comparing.
        int vram = vramMb + (free ? 1500 : 0);
        // Integrated graphics win over any memory reading. Without either memory extension vramMb
        // stays -1 and the GPU alone suggests Medium. For example 2048 MB free reported the ATI
        // way becomes 3548 and suggests Medium.
        GraphicsPreset gpu = integrated ? GraphicsPreset.LOW
                : vramMb < 0 ? GraphicsPreset.MEDIUM
                : vram < 1500 ? GraphicsPreset.POTATO
                : vram < 3000 ? GraphicsPreset.LOW
                : vram < 5000 ? GraphicsPreset.MEDIUM : GraphicsPreset.HIGH;
        recommended = GraphicsPreset.min(gpu, withoutGpu());
        // Everything from the first "/" is cut, then the vendor prefixes and the (TM) and (R)
        // marks are removed.
        String gpuName = renderer.split("/")[0].replace("NVIDIA ", "").replace("AMD ", "")
                .replace("(TM)", "").replace("(R)", "").trim();
        hardware = String.format(Locale.ROOT, "%s%s, %d CPU threads, %.0f GB for Minecraft",
                gpuName,
                vramMb > 0 ? " " + Math.round(vramMb / 1024.0) + " GB" + (free ? " free" : "") : "",
                Runtime.getRuntime().availableProcessors(),
                (Runtime.getRuntime().maxMemory() >> 20) / 1024.0);
        updateNames();
        LOG.info("[FSO] graphics: {} -> recommended preset {}", hardware, recommended.id());
    }

    /** Refreshes the shown preset names; recomputes the current preset so a manual change
     *  shows as "Custom". Falls back to the last applied preset while the options don't exist yet. */
    static void updateNames() {
        GraphicsPreset active = Minecraft.m_91087_() != null && Minecraft.m_91087_().f_91066_ != null
                ? current() : lastApplied;
        currentName = active != null ? active.label().getString()
                : Component.m_237115_("feelixs_soulrend_optimizations.preset.custom").getString();
        recommendedName = recommended().label().getString();
    }

    // currently used preset

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("feelixs_soulrend_optimizations").resolve(FILE);
    }

    private static void load() {
        if (loaded) return;
        // Set before reading so that an unreadable file is not read again; the defaults then stay.
        loaded = true;
        Path file = file();
        if (!Files.isRegularFile(file)) return;
        Properties props = new Properties();
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            props.load(in);
        } catch (IOException | IllegalArgumentException e) {
            return;
        }
        savedPreset = props.getProperty("preset", savedPreset).trim();
        GraphicsPreset preset = GraphicsPreset.byId(savedPreset);
        // "custom" or an unknown id leaves lastApplied as it was, Medium unless set earlier.
        if (preset != null) lastApplied = preset;
        String chosen = props.getProperty("shader");
        if (chosen != null && !chosen.isBlank()) shader = chosen.trim();
    }

    private static void save(String preset) {
        // load() runs first so that a save before anything was read does not overwrite the stored
        // shader with the built-in default. Both keys are always rewritten together.
        load();
        savedPreset = preset;
        Path file = file();
        try {
            Files.createDirectories(file.getParent());
            try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                out.write("# The graphics preset FSO applied last (potato, low, medium, high, "
                        + "ultra, or custom); change it in game\npreset=" + preset + "\n"
                        + "# The shader High and Ultra switch on: a pack in shaderpacks/ "
                        + "(picked in game through Oculus' shader screen),\n"
                        + "# or bliss / complementary\nshader=" + shader + "\n");
            }
        } catch (IOException e) {
            LOG.warn("[FSO] could not write {}: {}", file, e.toString());
        }
    }

    // the real shader of High and Ultra

    public static String shader() {
        load();
        return shader;
    }

    /** Remembers which shader High and Ultra switch on. */
    public static void chooseShader(String chosen) {
        load();
        shaderLabel = null;
        // The cached label is cleared even when the choice is unchanged; only a real change is
        // saved.
        if (chosen.equals(shader)) return;
        shader = chosen;
        save(savedPreset);
        LOG.info("[FSO] shader for High and Ultra: {}", chosen);
    }

    /** The chosen shader's name, empty without Oculus. */
    public static Component shaderLabel() {
        if (shaderLabel == null) {
            // Built once and kept until chooseShader clears it.
            shaderLabel = OCULUS ? Component.m_237113_(OculusPresets.displayName(shader()))
                    : Component.m_237119_();
        }
        return shaderLabel;
    }

    /** Whether the menu offers to switch on a shader at all: only with Oculus. */
    public static boolean shaderChoice() { return OCULUS; }

    /** Whether the pack of a standard shader is installed. */
    public static boolean standardShaderInstalled(StandardShader standard) {
        return OCULUS && OculusPresets.packFile(standard) != null;
    }

    /** Opens Oculus' shader screen. */
    public static void openShaderScreen(Screen parent) {
        if (OCULUS) OculusPresets.openShaderScreen(parent);
    }

    /** Takes over a shader pack picked elsewhere as the chosen shader. */
    public static void adoptShader(String pack) {
        // A null or blank pack name is ignored, so chooseShader never sees null.
        if (pack == null || pack.isBlank()) return;
        chooseShader(pack);
        updateNames();
        if (EMBEDDIUM) EmbeddiumPresets.shaderChanged();
    }

    /** Chooses one of the standard shaders, and switches to it when Oculus has shaders on. */
    public static void useShader(StandardShader chosen) {
        chooseShader(chosen.id());
        if (OCULUS) OculusPresets.switchIfOn(chosen.id());
        updateNames();
    }
}

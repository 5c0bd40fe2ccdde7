package net.milelor.soulrendopt;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Which of FSO's individual changes are active.
 *
 * <p>One line per change in {@code features.properties} inside the FSO config
 * folder, read by {@link #load(Path)}: {@code true} switches that change on,
 * {@code false} switches it off, and a {@code *} line gives the value for every
 * change the file does not list. A missing or unreadable file means the
 * built-in defaults; a file holding nothing but {@code *=false} is safe mode
 * for the next launch. The keys in {@code DEV} are dev toggles and are only
 * written to the file with {@code -Dfso.bench=true}.
 */
public final class Features {
    private static final Logger LOG = LoggerFactory.getLogger("FSO");

    // File names inside the FSO config folder.
    public static final String FILE = "features.properties";
    /**
     * Where setSafeMode(true) keeps the user's file while safe mode is on; setSafeMode(false)
     * moves it back over the feature file.
     */
    private static final String BEFORE_SAFE_MODE = FILE + ".before-safemode";

    public static final String TIMELINE = "profiler.timeline";
    public static final String RELOAD_LISTENERS = "profiler.reload_listeners";

    public static final String ZIP_PACK_INDEX = "load.zip_pack_index";
    public static final String EF_LAZY_FILEHASH = "load.ef_lazy_filehash";
    public static final String EF_SKILL_LOOT_ONCE = "load.ef_skill_loot_once";
    public static final String EF_LAYER_LISTING = "load.ef_layer_listing";
    public static final String SIMPLYSWORDS_CONFIG_CACHE = "load.simplyswords_config_cache";
    public static final String LOGBEGONE_REGEX_CACHE = "load.logbegone_regex_cache";

    public static final String IRONS_LAZY = "jei.irons_lazy";
    public static final String QUIET_MENUS = "jei.quiet_menus";
    public static final String LAZY_GRINDSTONE = "jei.lazy_grindstone";
    public static final String LAZY_ANVIL = "jei.lazy_anvil";
    public static final String TOOLTIP_CACHE = "jei.tooltip_cache";

    public static final String FIRST_LAUNCH_PACKS = "client.first_launch_packs";
    public static final String FIRST_BOOT_PRESET = "client.first_boot_preset";
    public static final String GRAPHICS_PRESETS = "client.graphics_presets";
    public static final String TERRAIN_FRAME_CAP = "client.terrain_frame_cap";
    public static final String IDLE_TERRAIN = "client.idle_terrain";
    public static final String JAVA_SETTINGS_OFFER = "client.java_settings_offer";
    public static final String SUBTLE_EFFECTS_TICK_CACHE = "client.subtle_effects_tick_cache";
    public static final String AMBIENT_NOISE_CACHE = "client.ambient_noise_cache";
    public static final String DYNAMIC_LIGHTS_COPY = "client.dynamic_lights_copy";
    public static final String ONE_VIDEO_SETTINGS_ENTRY = "client.one_video_settings_entry";
    public static final String FANCYMENU_EDITOR_OFF = "config.fancymenu_editor_off";
    public static final String FALLINGLEAVES_ATLAS = "client.fallingleaves_atlas";
    public static final String ATTRIBUTE_TOOLTIP_ONCE = "client.attribute_tooltip_once";

    // Edits to other mods' config files
    public static final String SPARK_BACKGROUND_OFF = "config.spark_background_off";
    public static final String MODERNFIX_BETA = "config.modernfix_beta";

    // KubeJS
    public static final String BATCHED_REMOVALS = "kubejs.batched_removals";
    public static final String SCRIPT_TICK_FILTER = "kubejs.script_tick_filter";
    public static final String FSO_BINDING = "kubejs.fso_binding";

    public static final String ORIGIN_BACK = "origins.back_button";

    public static final String WHOLE_CANOPY = "fallingtrees.whole_canopy";

    public static final String SERVERCORE_SP_STATIC = "servercore.singleplayer_static";

    // Benchmark toggles, each also gated on its own -Dfso.bench.* flag
    public static final String HIDDEN_WINDOW = "bench.hidden_window";
    public static final String TRACE_RELOAD = "bench.trace_reload";

    // Dev toggles: written to the file only with -Dfso.bench=true, and their
    // absence from the file does not count as a missing key.
    private static final Set<String> DEV =
            Set.of(RELOAD_LISTENERS, HIDDEN_WINDOW, TRACE_RELOAD);

    /**
     * The order of the add() calls is the order the file is written in and nextLaunch() lists
     * features in; its keys are the set of known ids.
     */
    private static final Map<String, Boolean> DEFAULTS = new LinkedHashMap<>();
    private static final Map<String, String> NOTES = new LinkedHashMap<>();
    /**
     * Starts at the defaults through add(), so on() gives the default answers before load() runs.
     */
    private static final Map<String, Boolean> STATE = new LinkedHashMap<>();
    // Why an id was turned off this launch by disable() or safe mode.
    private static final Map<String, String> OFF_REASON = new LinkedHashMap<>();
    /**
     * The values the file gave at the last load, before safe mode and disable() apply. It is empty
     * until then, so pendingRestart() is false for every id before the first load.
     */
    private static final Map<String, Boolean> LAUNCHED = new LinkedHashMap<>();
    // The FSO config folder (holds the feature file), set by load(); null
    // until the first load.
    private static Path dir;

    private Features() {
    }

    /**
     * Keeps the three maps keyed alike. An id added twice keeps its first position, with the last
     * default and note.
     */
    private static void add(String id, boolean def, String note) {
        DEFAULTS.put(id, def);
        NOTES.put(id, note);
        STATE.put(id, def);
    }

    static {
        add(TIMELINE, true,
                "Log startup phase times and write logs/fso/fso-startup.json");
        add(RELOAD_LISTENERS, false,
                "Log how long every resource/datapack reload listener takes (benchmarks only: Connector's Fabric resource conditions log profiler errors with it on)");

        add(ZIP_PACK_INDEX, true,
                "Zip resource/data packs: list a directory by walking only that directory's entries (grouped once per opened zip) instead of every entry in the zip, for each of the hundreds of listings per reload");
        add(EF_LAZY_FILEHASH, true,
                "Epic Fight: skip the unused per-animation file hash (parse + re-serialise + SHA-256) while loading");
        add(EF_SKILL_LOOT_ONCE, true,
                "Epic Fight: build the skill-book loot tables once per datapack reload, not once per loot table");
        add(EF_LAYER_LISTING, true,
                "Epic Fight: list animated_layers once while the patched entity renderers are rebuilt, not once per entity type");
        add(SIMPLYSWORDS_CONFIG_CACHE, true,
                "Simply Swords: read each config section once per reload, not on every value lookup");
        add(LOGBEGONE_REGEX_CACHE, true,
                "Log Begone: compile each filter regex once instead of on every log line it checks");

        add(IRONS_LAZY, true,
                "JEI: build Iron's arcane-anvil imbue/upgrade recipes when looked up instead of at startup");
        add(QUIET_MENUS, true,
                "JEI: grindstone/anvil recipe building skips container syncing on JEI's throwaway menus (same recipes, ~8 s faster)");
        add(LAZY_GRINDSTONE, true,
                "JEI: build the grindstone's disenchant recipes one enchantment at a time when a lookup needs them, instead of every enchantment level for every item at each world join (same recipes)");
        add(LAZY_ANVIL, true,
                "JEI: build the anvil's book-enchanting recipes for an item or an enchantment when a lookup needs them, instead of every item with every enchanted book at each world join (same recipes)");
        add(TOOLTIP_CACHE, true,
                "JEI: reuse the item tooltip text for its search index from local/fso/ while mods, configs, scripts, packs and the world's data are unchanged (~11 s per world join)");

        add(FIRST_LAUNCH_PACKS, true,
                "First launch: select Default Options' resource packs before the first resource load, so they don't force a second full load afterwards");
        add(FIRST_BOOT_PRESET, true,
                "First launch (no options.txt yet): start on the graphics preset this PC can carry (at most Medium until the GPU is known) instead of vanilla's defaults");
        add(GRAPHICS_PRESETS, true,
                "Graphics presets (Potato to Ultra) for vanilla, Embeddium, Oculus and the pack's render-heavy mods, on FSO's Graphics tab of Video Settings (Custom as soon as any setting differs) and as FancyMenu actions; High and Ultra switch on the chosen shader");
        add(TERRAIN_FRAME_CAP, true,
                "Singleplayer: while chunks near you are still being generated, frames are capped at your monitor's refresh rate (60 to 120) so the world generator gets the CPU; your own limit applies again once they are in");
        add(JAVA_SETTINGS_OFFER, true,
                "Title screen: while Java runs with its stock garbage-collection settings (pauses of 50-200 ms every few seconds), a link to better Java arguments to copy into the launcher");
        add(IDLE_TERRAIN, true,
                "Singleplayer: Chunky generates the terrain 384 blocks around you while you choose your origin and class, or after a minute without input (not in the pause menu); it stops the moment you play");
        add(SUBTLE_EFFECTS_TICK_CACHE, true,
                "Subtle Effects: its firefly and biome-particle checks read each config value and biome once per tick instead of for every block they look at (same particles)");
        add(AMBIENT_NOISE_CACHE, true,
                "Ambient Environment: the noise that shades grass and water is kept per block column instead of being computed again for every colour lookup (same colours)");
        add(DYNAMIC_LIGHTS_COPY, true,
                "Sodium Dynamic Lights: block light lookups read a copy of the light sources, made whenever they change, instead of locking and walking the set each time (same light)");
        add(ONE_VIDEO_SETTINGS_ENTRY, true,
                "Video Settings: FSO's entry holds every page (Embeddium's and the other mods'), first in the list, with Oculus' shader packs under it");
        add(FALLINGLEAVES_ATLAS, true,
                "Falling Leaves: its leaves atlas keeps only its own sprites instead of a second copy of every mod's particle textures (a 16384x8192 atlas, ~512 MB of video memory)");
        add(ATTRIBUTE_TOOLTIP_ONCE, true,
                "Tooltips: skip vanilla's attribute-modifier pass that Attributes Lib deletes and redoes (JEI search index and every tooltip shown)");

        add(SPARK_BACKGROUND_OFF, true,
                "spark: its background profiler never starts, also after a pack update switches it back on in spark's config (it stops every thread ~75 times a second all game long on Windows, and crashes macOS clients); /spark profiler still works");
        add(MODERNFIX_BETA, true,
                "ModernFix: set its stability level to BETA once, which turns on ten of its own optimisations it otherwise skips");
        add(FANCYMENU_EDITOR_OFF, true,
                "FancyMenu: hide its editor bar (Customization, Tools, UI, Help) once per install; switching it back on in FancyMenu is kept");

        add(BATCHED_REMOVALS, true,
                "KubeJS: recipe removals by a single output item are applied together in one recipe scan instead of one full scan each (same recipes removed)");
        add(SCRIPT_TICK_FILTER, true,
                "KubeJS: the pack's per-entity tick scripts (Forest Elf, Revenant, Beast Master) are called only for entities they act on, checked in Java first; only for script versions FSO has read");
        add(FSO_BINDING, true,
                "KubeJS: give pack scripts the FSO helpers (one-pass recipe removal, tagged-entity ticks); off = the scripts use their plain-JS fallback");

        add(SERVERCORE_SP_STATIC, true,
                "ServerCore: its dynamic settings (made for servers) stay off in singleplayer, so they no longer cut your render and simulation distance, or write the cut into your options, whenever generation slows a tick");

        add(WHOLE_CANOPY, true,
                "Falling Trees: the leaves a felled tree would leave hanging in the air (on the pack's big trees) fall with it; leaves another tree still holds stay");

        add(ORIGIN_BACK, true,
                "Origins: a Back button on every choice after the first (your class), to pick your origin again before you finish; works where the server has FSO too (always in singleplayer)");

        add(HIDDEN_WINDOW, true,
                "Benchmarks: allow -Dfso.bench.hidden=true to open the game window invisible (does nothing without that flag)");
        add(TRACE_RELOAD, true,
                "Benchmarks: allow -Dfso.bench.trace_reload=true to log who starts each client resource reload (does nothing without that flag)");
    }

    /** Hot-path check; defaults apply until load() runs. */
    public static boolean on(String id) {
        // An unknown id reads as off.
        Boolean v = STATE.get(id);
        return v != null && v;
    }

    /**
     * Turns an active feature off for the rest of this launch and records why.
     * Nothing is written back: the next load re-reads the file anyway.
     */
    public static synchronized void disable(String id, String why) {
        // Unknown and already-off ids are ignored, so the first reason recorded for an id stays
        // and the warning is logged only once.
        if (!on(id)) {
            return;
        }
        STATE.put(id, false);
        OFF_REASON.put(id, why);
        LOG.warn("[FSO] feature {} turned off: {}", id, why);
    }

    /** The live state of every feature. */
    public static Map<String, Boolean> states() {
        // This is the live map itself, so callers see later load() and disable() changes.
        return STATE;
    }

    /** Why the feature is off this launch; empty when it is on. */
    public static String offReason(String id) {
        // Checked in this order: a recorded reason wins, then an on or unknown id gives "", and
        // only a plain off switch falls back to the two wordings below.
        String v = OFF_REASON.get(id);
        if (v != null) {
            return v;
        }
        if (!Boolean.FALSE.equals(STATE.get(id))) {
            return "";
        }
        // A feature that is off and has a false default reads as off by default, even when the
        // file also says false.
        return Boolean.FALSE.equals(DEFAULTS.get(id))
                ? "off by default" : "switched off in " + FILE;
    }

    /**
     * Read the file for this launch, creating it on first run. Lines naming a
     * feature this version does not know are logged and ignored, and so are
     * values that are neither true nor false. {@code -Dfso.safemode=true}
     * switches every feature off for this launch.
     */
    public static synchronized void load(Path dir) {
        // Set before the read, so persist(), nextLaunch() and setSafeMode() use this folder even
        // when the file cannot be read.
        Features.dir = dir;
        // Reasons from an earlier load or disable() are dropped. The STATE loop below overwrites
        // every known id, so a feature disable()d earlier is on again if the file says so.
        OFF_REASON.clear();
        Path file = dir.resolve(FILE);
        // Null means the file is missing, is not a regular file, or could not be parsed.
        Properties p = read(file);
        // Values never parsed (corrupt file set aside): fall back to the
        // built-in defaults instead of every feature dropping to off.
        if (p == null && Files.exists(file)) {
            // After the move the file is gone, so the write below recreates it with the defaults.
            // If the move fails, the empty Properties still lack every key and have no '*', so the
            // file is overwritten anyway.
            setAside(file);
        }
        if (p == null) {
            p = new Properties();
        }
        for (String key : p.stringPropertyNames()) {
            // Such keys stay in p but are never read again, and they are dropped the next time the
            // file is rewritten.
            if (!"*".equals(key) && !DEFAULTS.containsKey(key)) {
                LOG.warn("[FSO] {}: unknown feature '{}', ignored", FILE, key);
            }
        }
        String all = p.getProperty("*");
        // A feature the file does not list marks the file for rewriting, so a
        // new release's entry is written into it on the next launch.
        // Dev-only keys are exempt: the file only carries them with fso.bench.
        boolean missingKey = false;
        for (Map.Entry<String, Boolean> e : DEFAULTS.entrySet()) {
            // A feature's own line wins over '*'. With "*=false" and "jei.tooltip_cache=true",
            // only the tooltip cache is on.
            String raw = p.getProperty(e.getKey(), all);
            // Checked without the '*' fallback, because a key covered only by '*' is still absent
            // from the file.
            if (p.getProperty(e.getKey()) == null && !DEV.contains(e.getKey())) {
                missingKey = true;
            }
            // An unparseable value falls back to the built-in default, not to '*'. With "*=false"
            // and "jei.lazy_anvil=maybe", the anvil change stays at its default true. An
            // unparseable '*' warns once for each feature the file does not list.
            Boolean parsed = raw == null ? null : bool(raw);
            if (raw != null && parsed == null) {
                LOG.warn("[FSO] {}: {}={} is neither true nor false, using {}",
                        FILE, e.getKey(), raw.trim(), e.getValue());
            }
            LAUNCHED.put(e.getKey(), parsed == null ? e.getValue() : parsed);
        }
        // Written back only when the file is missing or lacks a key without a
        // '*' line, so a hand-edited file otherwise keeps its comments and layout.
        if (!Files.exists(file) || (missingKey && all == null)) {
            write(file, LAUNCHED);
        }
        // The fso.safemode property turns every feature off for this launch
        // without changing the file.
        boolean safe = Boolean.getBoolean("fso.safemode");
        for (Map.Entry<String, Boolean> e : LAUNCHED.entrySet()) {
            // Safe mode overrides STATE only. LAUNCHED keeps the file's values, so
            // pendingRestart() compares the file against the file.
            STATE.put(e.getKey(), e.getValue() && !safe);
            if (safe) {
                OFF_REASON.put(e.getKey(), "safe mode (-Dfso.safemode=true)");
            }
        }
        if (safe) {
            LOG.warn("[FSO] safe mode (-Dfso.safemode=true): every FSO feature is off for this launch");
        }
    }

    private static Boolean bool(String raw) {
        // Surrounding blanks and case are ignored. Anything else, such as "yes" or "1", gives
        // null, and the caller then uses the default.
        String v = raw.trim();
        if (v.equalsIgnoreCase("true")) {
            return true;
        }
        if (v.equalsIgnoreCase("false")) {
            return false;
        }
        return null;
    }

    private static void setAside(Path file) {
        try {
            // An older .broken copy is replaced, so only the latest unreadable file is kept.
            Files.move(file, file.resolveSibling(FILE + ".broken"),
                    StandardCopyOption.REPLACE_EXISTING);
            LOG.warn("[FSO] {} could not be read; kept as {}.broken, defaults used", file, FILE);
        } catch (IOException moveFailed) {
            LOG.warn("[FSO] {} could not be read or moved: {}", file, moveFailed.toString());
        }
    }

    private static Properties read(Path file) {
        // A missing file and a directory both give null, with no warning.
        if (!Files.isRegularFile(file)) {
            return null;
        }
        Properties p = new Properties();
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            p.load(in);
            return p;
        } catch (IOException | IllegalArgumentException parseFailed) {
            LOG.warn("[FSO] {} is unreadable: {}", file, parseFailed.toString());
            return null;
        }
    }

    /** Whether the id names a feature this version implements. */
    public static boolean known(String id) {
        return DEFAULTS.containsKey(id);
    }

    /** The feature's one-line description, for menus and logs. */
    public static String note(String id) {
        return NOTES.getOrDefault(id, "");
    }

    /**
     * The switch values the next launch starts with, straight from the file.
     * Ids the file does not mention get the file's '*' value, or else their
     * default. Returns a map built from the known ids rather than the raw file.
     */
    public static Map<String, Boolean> nextLaunch() {
        // Re-read on every call, so hand edits made since the launch count. Before the first load,
        // every feature gets its default.
        Properties p = dir == null ? null : read(dir.resolve(FILE));
        Map<String, Boolean> next = new LinkedHashMap<>();
        for (Map.Entry<String, Boolean> e : DEFAULTS.entrySet()) {
            // Same rules as load(): a feature's own line, then '*'; an unparseable value gives the
            // default.
            String raw = p == null ? null : p.getProperty(e.getKey(), p.getProperty("*"));
            Boolean parsed = raw == null ? null : bool(raw);
            next.put(e.getKey(), parsed == null ? e.getValue() : parsed);
        }
        return next;
    }

    /** Whether the launch's effective state differs from {@code next}. */
    public static boolean pendingRestart(String id, Map<String, Boolean> next) {
        Boolean launched = LAUNCHED.get(id);
        // False for ids that load() never saw. True when next lacks an id that was launched.
        return launched != null && !launched.equals(next.get(id));
    }

    /** Whether the next launch runs in safe mode (no FSO feature active). */
    public static boolean safeModeNext() {
        if (Boolean.getBoolean("fso.safemode")) {
            return true;
        }
        return dir != null && safeModeFile(dir.resolve(FILE));
    }

    /** Whether the file is the safe-mode file, whatever -Dfso.safemode says. */
    private static boolean safeModeFile(Path file) {
        // A file holding a single '*=false' line is safe mode; read without
        // writing anything back.
        Properties p = read(file);
        // Comment lines are not properties, so the safe-mode file's header still leaves size 1.
        // "*=false" plus any other line is not safe mode. This match is case-sensitive, unlike
        // bool().
        return p != null && p.size() == 1
                && "false".equals(p.getProperty("*", "").trim());
    }

    /**
     * Writes one switch for the next launch, keeping every other switch at its
     * next-launch value, and returns whether that worked. Refused before the
     * first load, for unknown ids and while safe mode is set for the next launch.
     */
    public static synchronized boolean persist(String id, boolean value) {
        // Writing while in safe mode would replace the single '*=false' line with one line per
        // feature, ending safe mode while its backup stays behind.
        if (dir == null || !known(id) || safeModeNext()) {
            return false;
        }
        // The whole file is rewritten from the known ids. Hand-written comments, unknown keys and
        // the '*' line are lost, and a '*' value becomes one explicit line per feature.
        Map<String, Boolean> next = nextLaunch();
        next.put(id, value);
        return write(dir.resolve(FILE), next);
    }

    /**
     * Turns safe mode (every feature off) on or off for the next launches and
     * returns whether the file was changed. Turning it on keeps a copy of the
     * user's file and writes a single {@code *=false} line; turning it off
     * puts that copy back, or deletes the safe-mode file when there is none.
     */
    public static synchronized boolean setSafeMode(boolean on) {
        if (dir == null) {
            return false;
        }
        Path file = dir.resolve(FILE);
        Path backup = dir.resolve(BEFORE_SAFE_MODE);
        // The file alone, not -Dfso.safemode, tells whether it already is the safe-mode file.
        boolean safeFile = safeModeFile(file);
        try {
            // The config folder may not exist yet when safe mode is switched on before any file
            // was written.
            Files.createDirectories(dir);
            if (on) {
                // Keep the user's own file, unless it already is the safe-mode file.
                if (Files.isRegularFile(file) && !safeFile) {
                    Files.copy(file, backup, StandardCopyOption.REPLACE_EXISTING);
                }
                // Its '*' line also stops load() from rewriting it, so it stays one property long.
                Files.writeString(file,
                        "# FSO safe mode: every feature off. /fsoclient safemode off"
                                + " (or /fso safemode off) brings the old switches back.\n"
                                + "*=false\n", StandardCharsets.UTF_8);
            } else if (Files.isRegularFile(backup)) {
                // Moving rather than copying uses up the backup, so turning safe mode on again
                // copies the file as it is then.
                Files.move(backup, file, StandardCopyOption.REPLACE_EXISTING);
            } else if (safeFile) {
                // With no backup there was no user file to return to. Without a file, the next
                // load writes the defaults. A user's own file is kept.
                Files.deleteIfExists(file);
            }
            LOG.warn("[FSO] safe mode {} from the next launch", on ? "on" : "off");
            return true;
        } catch (IOException e) {
            LOG.warn("[FSO] could not change {}: {}", file, e.toString());
            return false;
        }
    }

    private static boolean write(Path file, Map<String, Boolean> values) {
        // Read at write time, so the current launch's flags decide whether dev keys are written or
        // left out.
        boolean bench = Boolean.getBoolean("fso.bench");
        StringBuilder sb = new StringBuilder();
        sb.append("# Marlow's Soulrend Optimizations - feature switches, read once at startup.\n");
        sb.append("# true = on, false = off. Deleting a line restores its default.\n\n");
        for (Map.Entry<String, Boolean> e : values.entrySet()) {
            // load() does not count these as missing, so leaving them out does not make every
            // launch rewrite the file.
            if (DEV.contains(e.getKey()) && !bench) {
                continue;
            }
            // Each switch follows a comment line with its note and default, which Properties
            // ignores when the file is read back.
            sb.append("# ").append(NOTES.get(e.getKey()))
                    .append(" (default ").append(DEFAULTS.get(e.getKey())).append(")\n");
            sb.append(e.getKey()).append('=').append(e.getValue()).append("\n\n");
        }
        try {
            // The folder may have been removed since load(). The file always comes from
            // dir.resolve(FILE), so it has a parent.
            Files.createDirectories(file.getParent());
            // Opening truncates the old file, so every write replaces the whole content.
            try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                out.write(sb.toString());
            }
            return true;
        } catch (IOException e) {
            LOG.warn("[FSO] could not write {}: {}", file, e.toString());
            return false;
        }
    }
}

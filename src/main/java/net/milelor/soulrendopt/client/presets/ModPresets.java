package net.milelor.soulrendopt.client.presets;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import net.milelor.soulrendopt.FsoBackup;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.IConfigEvent;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Preset values for other mods' settings, one row per setting, and the code
 * that applies, restores and checks them.
 *
 * A row's file is one of:
 * - forge: a value of the mod's Forge config spec
 * - toml:<file> or json:<file>: a file under the config directory
 */
final class ModPresets {

    private static final Logger LOG = LoggerFactory.getLogger("FSO");
    /**
     * Pretty printing keeps rewritten json files multi-line.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private ModPresets() {
    }

    private record Row(String modId, String file, String path, Object[] values) {}

    private static Row row(String modId, String file, String path, Object... values) {
        return new Row(modId, file, path, values);
    }

    // One value per preset, in GraphicsPreset order; null leaves the setting as is.
    private static final Row[] ROWS = {
            row("epicfightoptimizer", "forge", "entity_rendering.vanillaModelDistance",      16., 24., 32., 32., 64.),
            row("epicfightoptimizer", "forge", "entity_rendering.visibilityCheckIntervalTicks", 4, 2, 1, 1, 1),
            row("epicfightoptimizer", "forge", "animation_lod.fullAnimationDistance",          8., 10., 12., 12., 24.),
            row("epicfightoptimizer", "forge", "animation_lod.distantAnimationFps",            10, 15, 20, 20, 30),
            row("epicfightoptimizer", "forge", "effects.swingTrailDistance",                   8., 16., 24., 24., 48.),
            row("epicfightoptimizer", "forge", "effects.projectileTrailDistance",             12., 24., 32., 32., 64.),
            row("epicfightoptimizer", "forge", "effects.afterimageDistance",                   0., 12., 24., 24., 48.),
            // EpicFight visual toggles
            row("epicfight", "forge", "ingame.ground_slams",              false, false, true, true, true),
            row("epicfight", "forge", "ingame.blood_effects",             false, true,  true, true, true),
            row("epicfight", "forge", "ingame.max_hit_projectiles",       5,     10,    15,   30,   30),
            // efn effect toggles
            row("efn", "forge", "afterimage.afterimage",                                   false, false, true,  true, true),
            row("efn", "forge", "impact_frame.impact_frame",                               false, true,  true,  true, true),
            row("efn", "forge", "bloodlust_posteffect.enableBloodlustPostEffect",          false, false, true,  true, true),
            row("efn", "forge", "beastclaw_posteffect.enableBeastclawPostEffect",          false, false, true,  true, true),
            row("efn", "forge", "judgementcut_end_particles.enableJudgementCutEndParticles", false, false, true, true, true),
            row("efn", "forge", "judgementcut_end_screendistortion_effect.enableJudgementCutEndScreendistortion", false, false, true, true, true),
            // fancy trail: air trails and weapon afterimages
            row("fancy_trail", "forge", "common_air_trail.isOpenAir",                      false, false, false, true, true),
            row("fancy_trail", "forge", "weapon_afterimage.enabled",                       false, false, true,  true, true),
            row("fancy_trail", "forge", "weapon_afterimage.ghostCount",                       null, null,  3,     5,    8),
            // sodium dynamic lights: update mode and light sources
            row("sodiumdynamiclights", "forge", "sodiumdynamiclights.mode",           "OFF",   "SLOW", "FAST", "REALTIME", "REALTIME"),
            row("sodiumdynamiclights", "forge", "sodiumdynamiclights.entities",       false,   false,  true,   true,     true),
            row("sodiumdynamiclights", "forge", "sodiumdynamiclights.block_entities", false,   false,  true,   true,     true),
            row("sodiumdynamiclights", "forge", "sodiumdynamiclights.self",           false,   true,   true,   true,     true),
            // falling leaves: spawn rates and lifespan
            row("fallingleaves", "forge", "leafSpawnRate",        0, 4, 8, 10, 15),
            row("fallingleaves", "forge", "coniferLeafSpawnRate",            0, 1, 2,  2,  3),
            row("fallingleaves", "forge", "leafLifespan",              100, 100, 150, 200, 200),
            // better clouds: on/off and distance
            row("betterclouds", "forge", "is_enabled", false, true, true, true, true),
            row("betterclouds", "forge", "distance", null, 1.5, 2.5, 4., 5.),
            // loot beams: particles and trails
            row("lootbeams", "forge", "Loot Beams.Particles.particles", false, false, true,  true,  true),
            row("lootbeams", "forge", "Loot Beams.Particles.trails",    false, false, false, true,  true),
            // alex's caves: visual-only effects
            row("alexscaves", "forge", "visuals.radiation_glow_effect", false, false, true, true, true),
            row("alexscaves", "forge", "visuals.ambersol_shines",       false, false, true, true, true),
            // Iron's Spells n' Spellbooks: glow of owned summons
            row("irons_spellbooks", "forge", "Summons.ownedSummonsGlow", false, true, true, true, true),
            // particle core config (.toml): particle reduction and per-sheet limit
            row("particle_core", "toml:particle_core_config.toml", "reduceAllChance",          1., .6, .3, .19934641, 0.),
            row("particle_core", "toml:particle_core_config.toml", "reduceDecreasedChance",   .5, .25, .15, .15359478, 0.),
            row("particle_core", "toml:particle_core_config.toml", "maxParticlesPerSheet", 2000, 3000, 4500, 5700, 16384),
            // subtle effects: particle distance, fireflies and lava sparks
            row("subtle_effects", "toml:subtle_effects/general.toml",      "particleRenderDistance", 2, 3,  4, 5,    8),
            row("subtle_effects", "toml:subtle_effects/environment.toml",  "fireflies.firefliesEnabled", false, false, true, true, true),
            row("subtle_effects", "toml:subtle_effects/blocks.toml",       "sparks.lavaSparksDisplayType", "OFF", "NOT_NETHER", "ON", "ON", "ON"),
            row("subtle_effects", "toml:subtle_effects/blocks.toml",       "sparks.lavaSparksDensity", null, 0.5, 0.5, 1., 1.),
            // entity model features: animation LOD distance
            row("entity_model_features", "json:entity_model_features.json", "animationLODDistance", 8, 10, 16, 20, 0)
    };

    // static fields ("class#field") holding the value in use, compared too in check()
    private static final Map<String, String> BAKED = Map.of(
            "epicfight ingame.ground_slams",       "yesman.epicfight.config.ClientConfig#groundSlams",
            "epicfight ingame.blood_effects",      "yesman.epicfight.config.ClientConfig#bloodEffects",
            "epicfight ingame.max_hit_projectiles", "yesman.epicfight.config.ClientConfig#maxStuckProjectiles"
    );

    // fzzy_config roots per toml file, as "class#field[#method]", for live reads and writes
    private static final Map<String, String> FZZY_ROOTS = Map.of(
            "particle_core_config.toml",       "me.fzzyhmstrs.particle_core.PcConfig#INSTANCE#getImpl",
            "subtle_effects/general.toml",     "einstein.subtle_effects.init.ModConfigs#GENERAL",
            "subtle_effects/environment.toml", "einstein.subtle_effects.init.ModConfigs#ENVIRONMENT",
            "subtle_effects/blocks.toml",      "einstein.subtle_effects.init.ModConfigs#BLOCKS"
    );

    // presets.cfg [mods] entries (key <modid>|<file>|<path>, file forge, toml: or json:)
    // replace the built-in row with the same key or add a new one; rebuilt
    // whenever the preset config generation changes
    private static Row[] rows = ROWS;
    /**
     * Starts at -1 so the first call builds the table, unless generation() itself returns -1.
     */
    private static int rowsGeneration = -1;

    /**
     * The merged table is rebuilt only when PresetConfig's generation differs from the one it was
     * built for. Otherwise the cached array is returned.
     */
    private static Row[] rows() {
        int generation = PresetConfig.generation();
        if (generation == rowsGeneration) return rows;
        rowsGeneration = generation;
        var merged = new java.util.ArrayList<Row>();
        var seen = new java.util.HashSet<String>();
        for (Row r : ROWS) {
            String k = key(r);
            seen.add(k);
            Object[] v = PresetConfig.row("mods", k);
            // A presets.cfg entry with the same key replaces only the values. Mod id, file and
            // path stay those of the built-in row.
            merged.add(v == null ? r : new Row(r.modId(), r.file(), r.path(), v));
        }
        for (String k : PresetConfig.keys("mods")) {
            if (seen.contains(k)) continue;
            // Split with a limit of 3, so only the first two bars separate fields and the setting
            // path keeps any later bar. For example, "lootbeams|forge|Loot
            // Beams.Particles.particles" gives the mod id, "forge" and the whole dotted path.
            String[] parts = k.split("\\|", 3);
            // Both "toml:" and "json:" are five characters long, and every later substring(5)
            // depends on that to strip the prefix.
            if (parts.length != 3 || !(parts[1].trim().equals("forge")
                    || parts[1].trim().startsWith("toml:") || parts[1].trim().startsWith("json:"))) {
                LOG.warn("[FSO] presets.cfg [mods] {} skipped: needs <mod id>|forge, toml:< file> or json:< file>|<setting path>", k);
                continue;
            }
            merged.add(new Row(parts[0].trim(), parts[1].trim(), parts[2].trim(), PresetConfig.row("mods", k)));
        }
        return rows = merged.toArray(Row[]::new);
    }

    private static String key(Row r) {
        return r.modId() + "|" + r.file() + "|" + r.path();
    }

    /** Built-in rows without the presets.cfg edits. */
    static Map<String, Object[]> builtInValues() {
        var result = new java.util.LinkedHashMap<String, Object[]>();
        // Keys are in ROWS order, and the arrays are the built-in ones, ignoring presets.cfg.
        for (Row r : ROWS) result.put(key(r), r.values());
        return result;
    }

    /** @return whether some value was written only to a file and takes effect after a restart. */
    static boolean apply(GraphicsPreset preset) {
        boolean restart = false;
        var forgeMods = new java.util.LinkedHashSet<ModConfig>();
        var fzzyModified = new java.util.LinkedHashSet<String>();
        for (Row r : rows()) {
            // Values are indexed by GraphicsPreset ordinal, so every row's array, built-in or from
            // presets.cfg, needs one entry per preset.
            Object v = r.values()[preset.ordinal()];
            if (v == null || !ModList.get().isLoaded(r.modId())) continue;
            // The |= does not short-circuit, so every row is still written. One file-only write is
            // enough to report that a restart is needed.
            restart |= set(r, v, forgeMods, fzzyModified);
        }
        // Runs once after all rows, so each ModConfig gets a single reloading event and each
        // fzzy_config root a single save, however many of its rows changed.
        finish(forgeMods, fzzyModified);
        return restart;
    }

    /**
     * Sets one row in whichever config holder it lives in; shared by apply
     * and restore.
     *
     * @return whether the value only takes effect after a restart
     */
    private static boolean set(Row r, Object value, java.util.Set<ModConfig> forgeMods,
                               java.util.Set<String> fzzyModified) {
        String file = r.file();
        if (file.equals("forge")) {
            ModConfig m = setForge(r.modId(), r.path(), value);
            if (m != null) forgeMods.add(m);
            // Forge values are set on the live spec and take effect after the reloading event, so
            // they never require a restart.
            return false;
        }
        // Toml rows try the live fzzy_config holder first. Json rows are written to the file only,
        // so a write there means a restart.
        if (file.startsWith("toml:")) return setFzzyOrFile(file.substring(5), r.path(), value, fzzyModified);
        return setJson(FMLPaths.CONFIGDIR.get().resolve(file.substring(5)), r.path(), value);
    }

    /** Tells the Forge mods and saves the fzzy_config roots we touched. */
    private static void finish(java.util.Set<ModConfig> forgeMods, java.util.Set<String> fzzyModified) {
        // tell the owning mod so it re-reads its config
        for (ModConfig m : forgeMods) {
            ModList.get().getModContainerById(m.getModId())
                    .ifPresent(c -> c.dispatchConfigEvent(IConfigEvent.reloading(m)));
        }
        // save the fzzy_config roots written in memory
        for (String rel : fzzyModified) {
            saveFzzy(rel);
        }
    }

    /**
     * Writes to the live fzzy_config holder when possible, else to the file,
     * which takes effect on the next start.
     *
     * @return true when only the file was written
     */
    private static boolean setFzzyOrFile(String rel, String path, Object value,
                                         java.util.Set<String> fzzyModified) {
        Boolean live = setFzzy(rel, path, value);
        if (live == null) {
            // The file is edited only when the live write was not possible. That counts as a
            // restart case even if setToml left the file unchanged.
            setToml(FMLPaths.CONFIGDIR.get().resolve(rel), path, value);
            return true;
        }
        // Only roots actually changed in memory are saved in finish(). Unchanged ones (false) are
        // not.
        if (live) fzzyModified.add(rel);
        return false;
    }

    /**
     * Writes a fzzy_config value in memory through its trySet method.
     * @return true if the in-memory write was made, false if the value was
     *         already set, or null when the caller should edit the file instead.
     */
    private static Boolean setFzzy(String rel, String path, Object value) {
        try {
            // A toml file missing from FZZY_ROOTS gives a null root, and fzzyRoot then throws on
            // split. The catch below turns that into null, so rows added through presets.cfg for
            // other toml files fall back to editing the file.
            Object root = fzzyRoot(FZZY_ROOTS.get(rel));
            Object entry = root;
            for (String part : path.split("\\.")) entry = field(entry, part);
            Object current = fzzyGet(entry);
            // The current live value decides the target type. A null result means the preset value
            // does not fit it.
            Object converted = GraphicsPresets.convert(current, value);
            if (converted == null) {
                LOG.warn("[FSO] preset: {} {} expects {}, not {}", rel, path,
                        current == null ? "?" : current.getClass().getSimpleName(), value);
                return null;
            }
            // An unchanged value needs no backup and no save, and it is not a restart case either.
            if (converted.equals(current)) return false; // already there

            FsoBackup.before(FMLPaths.CONFIGDIR.get().resolve(rel));
            // The return value of trySet is not read. A successful call counts as written.
            entry.getClass().getMethod("trySet", Object.class).invoke(entry, converted);
            return true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            LOG.warn("[FSO] preset: {} {} not set in memory, file only: {}", rel, path, e.toString());
            return null;
        }
    }

    /** Saves the disk file for a live-written root; on failure only logs, the in-memory value stays for the session. */
    private static void saveFzzy(String rel) {
        try {
            Class<?> cfgClass = Class.forName("me.fzzyhmstrs.fzzy_config.config.Config");
            // ConfigApi.save is static, hence the null receiver. The root is looked up again from
            // FZZY_ROOTS.
            Class.forName("me.fzzyhmstrs.fzzy_config.api.ConfigApi")
                    .getMethod("save", cfgClass).invoke(null, fzzyRoot(FZZY_ROOTS.get(rel)));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            LOG.warn("[FSO] preset: {} not saved (in effect until the game closes): {}", rel, e.toString());
        }
    }

    /**
     * Puts back the pre-FSO values of every row, per file, from the backups,
     * then removes those backups. Returns the files that were restored.
     */
    static java.util.List<String> restore() {
        var byFile = new java.util.LinkedHashMap<java.nio.file.Path, java.util.List<Row>>();
        for (Row r : rows()) {
            java.nio.file.Path path = path(r);
            if (path == null) continue;
            byFile.computeIfAbsent(path, k -> new java.util.ArrayList<>()).add(r);
        }
        var restored = new java.util.ArrayList<String>();
        var forgeMods = new java.util.LinkedHashSet<ModConfig>();
        var fzzyModified = new java.util.LinkedHashSet<String>();
        for (var entry : byFile.entrySet()) {
            java.nio.file.Path copy = FsoBackup.backupOf(entry.getKey());
            // nothing to restore without a backup or when the file did not exist before
            if (copy == null || FsoBackup.wasAbsent(copy)) continue;
            for (Row r : entry.getValue()) {
                // Forge configs are toml files too, so only json rows are read with jsonValue.
                // Values are read from the backup copy, not from the current file.
                Object v = r.file().startsWith("json:")
                        ? jsonValue(copy, r.path()) : tomlValue(copy, r.path());
                // A setting the backup does not hold is left as it is now. The file still counts
                // as restored.
                if (v != null) set(r, v, forgeMods, fzzyModified);
            }
            restored.add(FsoBackup.relative(entry.getKey()));
        }
        finish(forgeMods, fzzyModified);
        // Backups are removed only after every value was written and finish() reloaded and saved.
        // Only files listed as restored are discarded, matched by their relative name.
        for (var f : byFile.keySet()) if (restored.contains(FsoBackup.relative(f))) FsoBackup.discard(f);
        return restored;
    }

    /** Files and setting paths the rows manage. */
    static Map<String, java.util.Set<String>> keysByFile() {
        var result = new java.util.LinkedHashMap<String, java.util.Set<String>>();
        for (Row r : rows()) {
            java.nio.file.Path path = path(r);
            String rel = path == null ? null : FsoBackup.relative(path);
            // Files whose relative name comes back null are left out.
            if (rel != null) result.computeIfAbsent(rel, k -> new java.util.LinkedHashSet<>()).add(r.path());
        }
        return result;
    }

    /** File behind a row, null if the mod is not loaded or no Forge config holds the setting. */
    private static java.nio.file.Path path(Row r) {
        if (!ModList.get().isLoaded(r.modId())) return null;
        // Any non-forge row's file lies under the config directory, after its five-character
        // prefix.
        if (!r.file().equals("forge")) return FMLPaths.CONFIGDIR.get().resolve(r.file().substring(5));
        ModConfig m = forgeConfig(r.modId(), r.path());
        // Null when no loaded spec of the mod holds the path.
        return m == null ? null : m.getFullPath();
    }

    /**
     * Reloads the Forge configs behind the given files from disk and tells
     * their mods, so values written to the files directly are the ones in use.
     */
    static void reloadForgeConfigs(java.util.List<String> files) {
        var mods = new java.util.LinkedHashSet<String>();
        for (Row r : rows()) {
            // Only mods with at least one loaded Forge row are considered. Their configs are then
            // reloaded only if the file is in the list.
            if (r.file().equals("forge") && ModList.get().isLoaded(r.modId())) mods.add(r.modId());
        }
        for (String modId : mods) {
            for (ModConfig m : forgeConfigs(modId)) {
                if (!files.contains(FsoBackup.relative(m.getFullPath()))) continue;
                if (!(m.getSpec() instanceof ForgeConfigSpec spec)
                        || !(m.getConfigData() instanceof FileConfig data)) continue;
                try {
                    // The order matters: load the file into the config data, then let the spec
                    // re-read it, then tell the mod. Each step sees what the previous one loaded.
                    data.load();
                    spec.afterReload();
                    ModList.get().getModContainerById(modId)
                            .ifPresent(c -> c.dispatchConfigEvent(IConfigEvent.reloading(m)));
                } catch (RuntimeException e) {
                    LOG.warn("[FSO] {} not reloaded (restart the game): {}", m.getFileName(), e.toString());
                }
            }
        }
    }

    /** Compares a preset's values with the values in use and in the files; returns the number of rows checked. */
    static int check(GraphicsPreset preset, java.util.List<String> problems) {
        int checked = 0;
        for (Row r : rows()) {
            Object want = r.values()[preset.ordinal()];
            if (want == null || !ModList.get().isLoaded(r.modId())) continue;
            String file = r.file();
            String name = r.modId() + " " + r.path();
            checked++;
            if (file.equals("forge")) {
                var value = forgeValue(r.modId(), r.path());
                if (value == null) {
                    problems.add(name + ": no such config value");
                } else {
                    compare(name, want, value.get(), problems);
                    // BAKED keys use the same "modid path" form as name, with a space, so a row is
                    // checked against its static field only when both strings match exactly.
                    String baked = BAKED.get(name);
                    // staticField returns an "unreadable (...)" string on failure, so compare
                    // reports a mismatch, not a missing value.
                    if (baked != null) compare(name + " (in use)", want, staticField(baked), problems);
                }
            } else if (file.startsWith("toml:")) {
                String rel = file.substring(5);
                compare(name + " (file)", want, tomlValue(FMLPaths.CONFIGDIR.get().resolve(rel), r.path()), problems);
                compare(name + " (in use)", want, fzzyValue(FZZY_ROOTS.get(rel), r.path()), problems);
            } else {
                compare(name + " (file, used from the next start)", want,
                        jsonValue(FMLPaths.CONFIGDIR.get().resolve(file.substring(5)), r.path()), problems);
            }
        }
        return checked;
    }

    /** The value our table gives for a setting at a preset; null when no row covers it. */
    static Object value(String modId, String path, GraphicsPreset preset) {
        for (Row r : rows()) {
            if (r.modId().equals(modId) && r.path().equals(path)) return r.values()[preset.ordinal()];
        }
        return null;
    }

    /** Whether every loaded setting of this preset currently holds its value, read from the live values. */
    static boolean matches(GraphicsPreset preset) {
        for (Row r : rows()) {
            Object want = r.values()[preset.ordinal()];
            if (want == null || !ModList.get().isLoaded(r.modId())) continue;
            Object have;
            if (r.file().equals("forge")) {
                var value = forgeValue(r.modId(), r.path());
                // A Forge setting that no loaded spec holds is skipped here instead of failing the
                // match.
                if (value == null) continue;
                have = value.get();
            } else if (r.file().startsWith("toml:")) {
                // fzzyValue also returns marker strings such as "no known holder", and those never
                // equal a preset value.
                have = fzzyValue(FZZY_ROOTS.get(r.file().substring(5)), r.path());
            } else {
                have = jsonValue(FMLPaths.CONFIGDIR.get().resolve(r.file().substring(5)), r.path());
            }
            if (!same(want, have)) return false;
        }
        return true;
    }

    /** Compares each loaded Forge and toml row's file value with the value in use. */
    static int checkFiles(java.util.List<String> problems) {
        int checked = 0;
        for (Row r : rows()) {
            if (!ModList.get().isLoaded(r.modId()) || r.file().startsWith("json:")) continue;
            String name = r.modId() + " " + r.path();
            Object onDisk, inUse;
            if (r.file().equals("forge")) {
                var value = forgeValue(r.modId(), r.path());
                var cfg = forgeConfig(r.modId(), r.path());
                // Rows whose Forge value or config cannot be found are not counted as checked.
                if (value == null || cfg == null) continue;
                // The Forge config's own file is read with the same dotted path used for the spec.
                onDisk = tomlValue(cfg.getFullPath(), r.path());
                inUse = value.get();
            } else {
                String rel = r.file().substring(5);
                onDisk = tomlValue(FMLPaths.CONFIGDIR.get().resolve(rel), r.path());
                inUse = fzzyValue(FZZY_ROOTS.get(rel), r.path());
            }
            checked++;
            if (onDisk == null) {
                problems.add(name + ": not in its file");
            } else {
                compare(name + " (in use vs file)", onDisk, inUse, problems);
            }
        }
        return checked;
    }

    /** The mod's config whose loaded spec holds the path. */
    private static ModConfig forgeConfig(String modId, String path) {
        for (ModConfig m : forgeConfigs(modId)) {
            if (m.getSpec() instanceof ForgeConfigSpec spec
                    && spec.isLoaded() && spec.getValues().get(path) != null) return m;
        }
        return null;
    }

    static void compare(String name, Object want, Object have, java.util.List<String> problems) {
        if (have == null) problems.add(name + ": expected " + want + ", missing");
        else if (!same(want, have)) problems.add(name + ": expected " + want + ", is " + have);
    }

    /** Enums by name, numbers with a small tolerance, everything else by its string. */
    static boolean same(Object want, Object have) {
        if (have == null) return false;
        // Enums compare by name, so a preset string such as "REALTIME" matches the enum constant a
        // mod stores.
        if (want instanceof Enum<?> e) want = e.name();
        if (have instanceof Enum<?> e) have = e.name();
        if (want instanceof Number a && have instanceof Number b) {
            // Numbers compare as doubles with a small tolerance, so Integer 16 matches Double
            // 16.0. A stored float such as .19934641 also matches despite rounding.
            return Math.abs(a.doubleValue() - b.doubleValue()) < 0.0001;
        }
        // Everything else compares as text, so Boolean false matches a "false" read back as a
        // string.
        return want.toString().equals(String.valueOf(have));
    }

    // Forge values are found through each loaded spec's own path lookup
    // across all configs of the mod.

    private static ForgeConfigSpec.ConfigValue<?> forgeValue(String modId, String path) {
        for (ModConfig m : forgeConfigs(modId)) {
            if (m.getSpec() instanceof ForgeConfigSpec spec && spec.isLoaded()
                    && spec.getValues().get(path) instanceof ForgeConfigSpec.ConfigValue<?> v) {
                // The first loaded spec of the mod, across all config types, that holds the path
                // wins.
                return v;
            }
        }
        return null;
    }

    private static java.util.List<ModConfig> forgeConfigs(String modId) {
        var found = new java.util.ArrayList<ModConfig>();
        for (ModConfig.Type type : ModConfig.Type.values()) {
            // configSets() may have no entry for a type, which is skipped.
            var configs = ConfigTracker.INSTANCE.configSets().get(type);
            if (configs == null) continue;
            for (ModConfig m : configs) if (m.getModId().equals(modId)) found.add(m);
        }
        return found;
    }

    /** @return the config to reload after save, or null when nothing was written (unknown path or unchanged value). */
    private static ModConfig setForge(String modId, String path, Object value) {
        for (ModConfig m : forgeConfigs(modId)) {
            if (!(m.getSpec() instanceof ForgeConfigSpec spec) || !spec.isLoaded()
                    || !(spec.getValues().get(path) instanceof ForgeConfigSpec.ConfigValue<?> v)) continue;

            // The value is converted to the type of the spec's default. A null result means it
            // cannot be converted, and nothing is written.
            Object converted = GraphicsPresets.convert(v.getDefault(), value);
            if (converted == null) {
                LOG.warn("[FSO] preset: {} {} expects {}, not {}",
                        modId, path, v.getDefault().getClass().getSimpleName(), value);
                return null;
            }
            // An unchanged value returns null, so no backup is taken and no reloading event is
            // sent for it.
            if (converted.equals(v.get())) return null; // already there

            // The backup is taken before the first write, so it holds the value from before FSO.
            FsoBackup.before(m.getFullPath());
            // ConfigValue.set is untyped at compile time; real type already checked by convert above
            ((ForgeConfigSpec.ConfigValue) v).set(converted);
            // save() writes the file. The reloading event is sent later, from finish().
            v.save();
            return m;
        }
        LOG.warn("[FSO] preset: no config value {} for {}", path, modId);
        return null;
    }

    /** Live value of a static field, "owner class#field". */
    private static Object staticField(String spec) {
        String[] parts = spec.split("#");
        try {
            java.lang.reflect.Field f = Class.forName(parts[0]).getField(parts[1]);
            return f.get(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            return "unreadable (" + e + ")";
        }
    }

    /** Follows a dotted path from a fzzy_config root to an entry and returns its live value. */
    private static Object fzzyValue(String root, String path) {
        if (root == null) return "no known holder";
        try {
            Object value = fzzyRoot(root);
            for (String part : path.split("\\.")) value = field(value, part);
            return fzzyGet(value);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return "unreadable (" + e + ")";
        }
    }

    /** "class#field[#method]": a holder field, or a getter on it. */
    private static Object fzzyRoot(String root) throws ReflectiveOperationException {
        String[] parts = root.split("#");
        Object value = Class.forName(parts[0]).getField(parts[1]).get(null);
        // With a third part the getter is called on the field's value. For example,
        // PcConfig#INSTANCE#getImpl reads INSTANCE and then calls getImpl() on it.
        return parts.length > 2 ? value.getClass().getMethod(parts[2]).invoke(value) : value;
    }

    /** A fzzy Config value through getUnconditional or get, else the object itself. */
    private static Object fzzyGet(Object value) throws ReflectiveOperationException {
        // getUnconditional is tried before get. An object with neither is returned as is, as for
        // plain field values.
        for (String getter : new String[]{"getUnconditional", "get"}) {
            Method m = findMethod(value.getClass(), getter);
            if (m != null) return m.invoke(value);
        }
        return value;
    }

    private static Object field(Object o, String name) throws ReflectiveOperationException {
        // Walks up superclasses and opens private fields, since entries may be declared privately
        // in a parent class.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // up the hierarchy
            }
        }
        // Thrown only after the whole hierarchy was searched.
        throw new NoSuchFieldException(name);
    }

    private static Method findMethod(Class<?> type, String name) {
        try {
            return type.getMethod(name);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Writes a value into a toml file: only a setting already in the file,
     * and no rewrite when nothing changed.
     */
    private static void setToml(java.nio.file.Path file, String path, Object value) {
        if (!Files.isRegularFile(file)) return;
        java.util.List<String> keys = java.util.Arrays.asList(path.split("\\."));
        // preserveInsertionOrder keeps the keys in their existing order when the file is saved.
        try (var config = CommentedFileConfig.builder(file).preserveInsertionOrder().build()) {
            config.load();
            Object old = config.get(keys);
            // Only a setting already present in the file is written. New keys are never added.
            if (old == null) return;
            // Numbers compare by double, so an integer 2000 in the file and a preset 2000.0 count
            // as unchanged and the file is not rewritten.
            if (value.equals(old) || (old instanceof Number a && value instanceof Number b
                    && a.doubleValue() == b.doubleValue())) return;
            FsoBackup.before(file);
            config.set(keys, value);
            config.save();
        } catch (RuntimeException e) {
            LOG.warn("[FSO] preset: {} left as is: {}", file.getFileName(), e.toString());
        }
    }

    private static Object tomlValue(java.nio.file.Path file, String path) {
        if (!Files.isRegularFile(file)) return null;
        try (var config = CommentedFileConfig.builder(file).build()) {
            config.load();
            return config.get(java.util.Arrays.asList(path.split("\\.")));
        } catch (RuntimeException e) {
            // Parse errors read as absent, the same as a missing file.
            return null;
        }
    }

    /**
     * json counterpart of setToml: only a key the file already has, no
     * rewrite when nothing changed. Scalars only (dotted path into objects).
     *
     * @return true when the file was written
     */
    private static boolean setJson(java.nio.file.Path file, String path, Object value) {
        JsonObject root = readJson(file);
        if (root == null) {
            if (Files.exists(file)) LOG.warn("[FSO] preset: {} unreadable, left as is", file.getFileName());
            return false;
        }
        String[] keys = path.split("\\.");
        JsonObject parent = root;
        for (int i = 0; i < keys.length - 1; i++) {
            // Every intermediate key must already be a json object. Otherwise nothing is written.
            if (!(parent.get(keys[i]) instanceof JsonObject child)) return false;
            parent = child;
        }
        String key = keys[keys.length - 1];
        // Booleans and numbers stay json booleans and numbers. Anything else, such as "OFF", is
        // written as a json string.
        JsonPrimitive next = value instanceof Boolean b ? new JsonPrimitive(b)
                : value instanceof Number n ? new JsonPrimitive(n) : new JsonPrimitive(value.toString());
        JsonElement old = parent.get(key);
        // Only an existing scalar is replaced, and only when it differs.
        if (old == null || !old.isJsonPrimitive() || sameValue(old.getAsJsonPrimitive(), next)) return false;
        FsoBackup.before(file);
        parent.add(key, next);
        try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            // The whole tree is written back pretty-printed, so the file keeps a multi-line layout
            // but not its original spacing.
            GSON.toJson(root, out);
            return true;
        } catch (IOException e) {
            LOG.warn("[FSO] preset: could not write {}: {}", file.getFileName(), e.toString());
            return false;
        }
    }

    /** json scalar at a dotted path, null when absent or not a scalar. */
    private static Object jsonValue(java.nio.file.Path file, String path) {
        JsonObject node = readJson(file);
        if (node == null) return null;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(node.get(keys[i]) instanceof JsonObject child)) return null;
            node = child;
        }
        JsonElement value = node.get(keys[keys.length - 1]);
        if (value == null || !value.isJsonPrimitive()) return null;
        JsonPrimitive p = value.getAsJsonPrimitive();
        // Returns a Number, Boolean or String, the types same() and compare() handle.
        return p.isNumber() ? p.getAsNumber() : p.isBoolean() ? p.getAsBoolean() : p.getAsString();
    }

    private static JsonObject readJson(java.nio.file.Path file) {
        if (!Files.isRegularFile(file)) return null;
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonElement parsed = JsonParser.parseReader(in);
            // A top-level array or scalar reads as unreadable, just like a read or parse error.
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static boolean sameValue(JsonPrimitive a, JsonPrimitive b) {
        // Numbers compare by double, so 10 and 10.0 count as the same.
        if (a.isNumber() && b.isNumber()) return a.getAsDouble() == b.getAsDouble();
        return a.equals(b);
    }
}

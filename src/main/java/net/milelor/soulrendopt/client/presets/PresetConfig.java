/*
 * Keeps the per-preset setting table from presets.cfg in memory, keyed by "section/setting" with
 * one cell per preset in enum order. row, keys and generation load it lazily through refresh,
 * which writes the built-in table from GraphicsPresets first when the file is missing and writing
 * has been allowed. After the first successful load, refresh only re-reads when called again and
 * the file's modification time differs. Callers can compare generation values to learn that a new
 * table was read.
 */
package net.milelor.soulrendopt.client.presets;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The per-preset setting values as a file: {@code config/feelixs_soulrend_optimizations/presets.cfg}.
 *
 * <p>When the file is missing and writing is allowed, it is written with the built-in values. It
 * is read again whenever its modification time changes; a line that can't be read is skipped
 * (logged) and that setting keeps its built-in values.
 */
final class PresetConfig {
    private static final Logger LOG = LoggerFactory.getLogger("FSO");
    private static final String FILE = "presets.cfg";
    private static final int COUNT = GraphicsPreset.values().length;
    private static final Pattern INTEGER = Pattern.compile("-?\\d+");
    private static final Pattern DECIMAL =
            Pattern.compile("-?(\\d+\\.\\d*|\\.\\d+|\\d+(\\.\\d*)?[eE][-+]?\\d+)");

    private static final String HEADER = """
            # Milelor's Soulrend Optimizations: what each graphics preset sets. Edit it, then apply a preset again (or reopen Video
            # Settings) and the new values are used. The presets' descriptions in game don't change with it.
            #
            # Every line: <setting> = <Potato>, <Low>, <Medium>, <High>, <Ultra>
            # "-" leaves that setting alone for that preset. A line you delete, or one FSO can't read (the log says which), uses
            # FSO's built-in values; delete the whole file to get every built-in value back.
            #
            # [vanilla]    Minecraft's video options by their name in options.txt. graphicsMode: FAST, FANCY or FABULOUS;
            #              particles: ALL, DECREASED or MINIMAL; renderClouds: OFF, FAST or FANCY.
            # [embeddium]  Embeddium's options by their name in embeddium-options.json.
            # [shaders]    enabled: whether the preset switches Oculus' shaders on (with the pack the Shader button picked) or off.
            # [mods]       Other mods' settings as <mod id>|<where>|<setting path>. Where: forge = the mod's Forge config (you can
            #              add a line for any mod's Forge config setting), toml:< file> = a fzzy_config file in config/,
            #              json:< file> = a JSON file in config/ (read when the game starts).
            """;

    /**
     * Holds the last successfully parsed table; a read error leaves the previous one in place, or
     * the empty map before any read.
     */
    private static Map<String, Object[]> values = Map.of();
    /**
     * Starts at a value no file time can equal, so the first refresh always parses.
     */
    private static long modified = Long.MIN_VALUE;
    private static boolean loaded;
    /** A missing file is only created once {@link #allowWrite} has been called. */
    private static boolean writable;
    /** Increments each time the file's values are read. */
    private static int generation;

    private PresetConfig() {
    }

    /** The file's values for one setting; {@code null} when the file has no readable line for it. */
    static Object[] row(String section, String key) {
        if (!loaded) {
            refresh();
        }
        return values.get(section + "/" + key);
    }

    /** The configured setting keys of one section, in file order. */
    static List<String> keys(String section) {
        if (!loaded) {
            refresh();
        }
        String prefix = section + "/";
        List<String> keys = new ArrayList<>();
        for (String key : values.keySet()) {
            if (key.startsWith(prefix)) {
                keys.add(key.substring(prefix.length()));
            }
        }
        return keys;
    }

    static int generation() {
        if (!loaded) {
            refresh();
        }
        return generation;
    }

    /** Allows a missing file to be written and makes the next access read the file again. */
    static void allowWrite() {
        writable = true;
        loaded = false;
    }

    /**
     * Package-visible so callers can force a re-check; the accessors above only call it while
     * nothing is loaded.
     */
    static void refresh() {
        Path file = file();
        boolean exists = Files.isRegularFile(file);
        // Returns without setting loaded, so every access checks again until the file appears or
        // allowWrite is called.
        if (!exists && !writable) {
            return;
        }
        // Set before the I/O, so a read error is not retried on every access; only refresh or
        // allowWrite reads again.
        loaded = true;
        try {
            if (!exists) {
                write(file);
            }
            long time = Files.getLastModifiedTime(file).toMillis();
            // An unchanged file keeps the current values and generation, so repeated refreshes
            // cost only a file-time check.
            if (time == modified) {
                return;
            }
            modified = time;
            values = parse(Files.readAllLines(file, StandardCharsets.UTF_8));
            generation++;
            LOG.info("[FSO] graphics presets: {} settings read from {}", values.size(), FILE);
        } catch (IOException e) {
            LOG.warn("[FSO] {} unreadable, built-in preset values in use: {}", FILE, e.toString());
        }
    }

    private static Map<String, Object[]> parse(List<String> lines) {
        Map<String, Object[]> parsed = new LinkedHashMap<>();
        String section = "";
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                // Section names are lowercased and trimmed, but setting names keep their case, so
                // "[Vanilla]" and "[vanilla]" share keys.
                section = line.substring(1, line.length() - 1).trim().toLowerCase(Locale.ROOT);
                continue;
            }
            int eq = line.indexOf('=');
            // String.split drops trailing empty cells, so "x = 1,2,3,4," yields four parts and is
            // skipped; an empty last cell must be written as "-".
            String[] parts = eq < 0 ? new String[0] : line.substring(eq + 1).split(",");
            // The conditions reject a line with no "=", an empty setting name, the wrong number of
            // cells, or a setting that comes before any section header.
            if (eq <= 0 || parts.length != COUNT || section.isEmpty()) {
                LOG.warn("[FSO] {} line {} skipped (needs [section] and <setting> = {} values): {}",
                        FILE, n + 1, COUNT, line);
                continue;
            }
            Object[] row = new Object[COUNT];
            for (int i = 0; i < COUNT; i++) {
                row[i] = value(parts[i].trim());
            }
            // A repeated setting in one section replaces the earlier values but keeps the earlier
            // position in key order.
            parsed.put(section + "/" + line.substring(0, eq).trim(), row);
        }
        return parsed;
    }

    /** One cell: "-" or empty = null, then boolean, integer or decimal, otherwise the text itself. */
    private static Object value(String text) {
        if (text.equals("-") || text.isEmpty()) {
            return null;
        }
        // Booleans are checked before numbers and match in any case, so "TRUE" becomes true.
        if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) {
            return Boolean.parseBoolean(text);
        }
        try {
            // Only an optional minus and digits count as an integer, so "+5" stays text.
            // "3000000000" matches but overflows int, and the catch keeps it as text without
            // trying the decimal form. "1.", ".5" and "1e3" become doubles.
            if (INTEGER.matcher(text).matches()) {
                return Integer.parseInt(text);
            }
            if (DECIMAL.matcher(text).matches()) {
                return Double.parseDouble(text);
            }
        } catch (NumberFormatException ignored) {
            // out of range: kept as text below
        }
        return text;
    }

    private static void write(Path file) throws IOException {
        StringBuilder out = new StringBuilder(HEADER);
        for (Map.Entry<String, Map<String, Object[]>> section : GraphicsPresets.builtInPresetValues().entrySet()) {
            out.append('\n').append('[').append(section.getKey()).append("]\n");
            for (Map.Entry<String, Object[]> row : section.getValue().entrySet()) {
                out.append(row.getKey()).append(" = ");
                Object[] cells = row.getValue();
                for (int i = 0; i < cells.length; i++) {
                    if (i > 0) {
                        out.append(", ");
                    }
                    Object cell = cells[i];
                    // Enum cells are written by name(), which is the form a preset line expects,
                    // such as FAST or FANCY, and null cells become "-".
                    out.append(cell == null ? "-" : cell instanceof Enum<?> e ? e.name() : cell.toString());
                }
                out.append('\n');
            }
        }
        Files.createDirectories(file.getParent());
        Files.writeString(file, out.toString(), StandardCharsets.UTF_8);
        LOG.info("[FSO] wrote {} with the built-in preset values", FILE);
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("feelixs_soulrend_optimizations").resolve(FILE);
    }
}

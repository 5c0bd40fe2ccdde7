package net.milelor.soulrendopt.load;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.milelor.soulrendopt.Features;
import net.milelor.soulrendopt.FsoBackup;
import net.milelor.soulrendopt.FsoPaths;
import net.milelor.soulrendopt.Mods;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One-time edits of other mods' config files.
 *
 * <ul>
 *   <li><b>Spark background profiler off</b> ({@code config.spark_background_off}).</li>
 *   <li><b>ModernFix beta</b> ({@code config.modernfix_beta}).</li>
 * </ul>
 *
 * Each tweak runs once: a per-feature ledger under {@link FsoPaths#local()} persists between
 * launches. The file is written only after {@link FsoBackup} has captured the original.
 */
public final class ConfigTweaks {
    private static final Logger LOG = LoggerFactory.getLogger("FSO");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private ConfigTweaks() {
    }

    /** Apply every config tweak whose gating mod is present. */
    public static void apply() {
        Path config = FMLPaths.CONFIGDIR.get();
        once("config.spark_background_off", "spark",
                () -> sparkBackgroundOff(config.resolve("spark").resolve("config.json")));
        once("config.modernfix_beta", "modernfix",
                () -> modernFixBeta(config.resolve("modernfix-mixins.properties")));
    }

    /**
     * Runs {@code tweak} at most once per {@link FsoPaths#local()}, and only while its feature
     * is on and its gating mod is present. An unreadable ledger skips the tweak.
     */
    public static synchronized void once(String feature, String mod, BooleanSupplier tweak) {
        // A feature that is off, or a missing mod, leaves the ledger untouched, so the tweak can
        // still run on a later launch once enabled.
        if (!Features.on(feature) || !Mods.present(mod)) return;
        Path ledger = FsoPaths.local().resolve("applied-tweaks.txt");
        try {
            // The ledger is matched on whole lines. A feature is appended only after its tweak
            // returns true, so a failed tweak is retried next launch.
            if (Files.exists(ledger)
                    && Files.readAllLines(ledger, StandardCharsets.UTF_8).contains(feature)) return;
        } catch (IOException e) {
            LOG.warn("[FSO] {} unreadable: {}", ledger, e.toString());
            // When the ledger cannot be read, skipping is chosen over possibly reapplying a tweak.
            return;
        }
        // Being synchronized keeps the read, check and append from interleaving between threads in
        // this JVM.
        if (tweak.getAsBoolean()) record(ledger, feature);
    }

    /** True when {@code file} now carries {@code backgroundProfiler: false}. */
    private static boolean sparkBackgroundOff(Path file) {
        try {
            // Content that is not a JSON object throws a RuntimeException. That is caught below
            // and reported as false.
            var json = Files.exists(file)
                    ? JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject()
                    : new JsonObject();
            // When the value is already false, this counts as success without a backup or a write.
            // A non-boolean value throws and is caught.
            if (json.has("backgroundProfiler") && !json.get("backgroundProfiler").getAsBoolean()) return true;
            json.addProperty("backgroundProfiler", false);
            // The backup must come before any write, so the captured copy is the user's original
            // file.
            FsoBackup.before(file);
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(json), StandardCharsets.UTF_8);
            LOG.info("[FSO] spark: background profiler switched off ({})", file);
            return true;
        } catch (IOException | RuntimeException e) {
            LOG.warn("[FSO] spark config not changed: {}", e.toString());
            return false;
        }
    }

    /** True when {@code file} carries a {@code stability_level} entry. */
    private static boolean modernFixBeta(Path file) {
        try {
            List<String> lines = Files.exists(file)
                    ? Files.readAllLines(file, StandardCharsets.UTF_8)
                    : List.of();
            for (String line : lines) {
                // Any existing stability_level line counts as done, whatever its value, so a
                // user's own setting is never overwritten.
                if (line.trim().startsWith("stability_level")) return true;
            }
            FsoBackup.before(file);
            // The leading newline keeps the entry off a last line that may lack a terminator. This
            // can leave one blank line; an empty or missing file gets none.
            Files.writeString(file, (lines.isEmpty() ? "" : "\n") + "stability_level=BETA\n",
                    StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            // ModernFix may already have parsed its config before this runs.
            LOG.info("[FSO] ModernFix: stability level BETA (takes effect from the next launch if ModernFix read its config first)");
            return true;
        } catch (IOException | RuntimeException e) {
            LOG.warn("[FSO] ModernFix config not changed: {}", e.toString());
            return false;
        }
    }

    private static void record(Path ledger, String feature) {
        try {
            Files.createDirectories(ledger.getParent());
            // If this write fails, the tweak runs again next launch. Both tweaks first check
            // whether their setting is already present.
            Files.writeString(ledger, feature + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            LOG.warn("[FSO] could not record {}: {}", feature, e.toString());
        }
    }
}

/*
 * Runs separate game processes through GameProcess, each in its own directory and some with
 * -Dfso.mods overriding the detected mod list, and reads their output or the files they leave. It
 * checks that an absent mod or one outside its version range switches the dependent feature off
 * with a reason, that an out-of-range Embeddium shows the same Video Settings line as the feature
 * switched off, and that config tweaks run on first launch with backups and are not reapplied
 * later.
 */
package net.milelor.soulrendopt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** What the launch itself decides, in fresh JVMs: mixin gating by the mod list, config tweaks once per install. */
class StartOptionsTest {
    @Test
    void modMissingOrOutOfRangeSwitchesItsFeatureOff() throws Exception {
        // -Dfso.mods gives spark version 1.9.0 and marks fallingtrees and oculus absent with a
        // leading minus; spark's mixin must then not be applied, so its log line is missing.
        String out = GameProcess.run(Path.of("gating"), "/fso features\n", "-Dfso.mods=spark@1.9.0,-fallingtrees,-oculus");
        assertTrue(out.contains("\nconfig.spark_background_off off - spark 1.9.0 is outside [1.10,1.11)\n"), out);
        assertTrue(out.contains("\nfallingtrees.whole_canopy off - fallingtrees is not installed\n"));
        // Graphics presets stay on without oculus, which is optional for that feature.
        assertTrue(out.contains("\nclient.graphics_presets on\n"), "?oculus: optional");
        assertFalse(out.contains("background profiler not started"), "spark's mixin not applied");
    }

    @Test
    void embeddiumOutOfRangeShowsVideoSettingsAsWithTheFeatureOff() throws Exception {
        Path off = Path.of("video-off");
        Files.createDirectories(off.resolve("config/feelixs_soulrend_optimizations"));
        Files.writeString(off.resolve("config/feelixs_soulrend_optimizations").resolve(Features.FILE),
                "client.one_video_settings_entry=false\n");
        String screens = "net.milelor.soulrendopt.client.Screens";
        // One game has client.one_video_settings_entry=false, the other reports embeddium 0.4.0;
        // their Video Settings lines must be equal.
        assertEquals(videoSettings(GameProcess.run(screens, off, "")),
                videoSettings(GameProcess.run(screens, Path.of("video-old"), "", "-Dfso.mods=embeddium@0.4.0")));
    }

    private static String videoSettings(String out) {
        // Falls back to the whole output when no line matches, so an assertion failure shows what
        // was printed.
        return out.lines().filter(l -> l.startsWith("Video Settings: ")).findFirst().orElse(out);
    }

    @Test
    void configTweaksRunOnceWithBackups() throws Exception {
        Path game = Path.of("tweaks");
        Path spark = game.resolve("config/spark/config.json");
        Path modernFix = game.resolve("config/modernfix-mixins.properties");
        Path fancyMenu = game.resolve("config/fancymenu/options.txt");
        String sparkBefore = "{\"backgroundProfiler\": true, \"port\": 1}";
        Files.createDirectories(spark.getParent());
        Files.writeString(spark, sparkBefore);
        Files.writeString(modernFix, "mixin.perf.x=true\n");
        // First launch sets spark's backgroundProfiler to false and reprints the JSON indented,
        // appends stability_level=BETA to the ModernFix file after a blank line, and writes the
        // FancyMenu option though no such file existed; originals go under local/fso/backup, and
        // applied-tweaks.txt lists the three tweak ids in order.
        GameProcess.run(game, "");
        assertEquals("{\n  \"backgroundProfiler\": false,\n  \"port\": 1\n}", Files.readString(spark));
        assertEquals("mixin.perf.x=true\n\nstability_level=BETA\n", Files.readString(modernFix));
        assertTrue(Files.readString(fancyMenu).contains("show_customization_overlay = false"));
        assertEquals(sparkBefore, Files.readString(game.resolve("local/fso/backup/config/spark/config.json")));
        assertEquals("mixin.perf.x=true\n", Files.readString(game.resolve("local/fso/backup/config/modernfix-mixins.properties")));
        assertEquals(List.of("config.spark_background_off", "config.modernfix_beta", "config.fancymenu_editor_off"),
                Files.readAllLines(game.resolve("local/fso/applied-tweaks.txt")));

        // The user switches all three back; the next launch leaves them alone.
        Files.writeString(spark, sparkBefore);
        Files.writeString(modernFix, "mixin.perf.x=true\n");
        Files.writeString(fancyMenu, Files.readString(fancyMenu).replace("overlay = false", "overlay = true"));
        GameProcess.run(game, "");
        // With the three tweaks already recorded in applied-tweaks.txt, the second launch must
        // leave each file as the user wrote it.
        assertEquals(sparkBefore, Files.readString(spark));
        assertEquals("mixin.perf.x=true\n", Files.readString(modernFix));
        assertTrue(Files.readString(fancyMenu).contains("show_customization_overlay = true"));
    }
}

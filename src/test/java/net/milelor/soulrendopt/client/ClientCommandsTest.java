/*
 * Starts one game with Main.out collecting printed lines and runs the /fsoclient tests in @Order
 * sequence, each relying on the files and settings the earlier ones left: first-boot preset,
 * status, feature switches, JEI cache, presets, preset check, shader choice, and restore last.
 * BEFORE snapshots four mod config files right after boot so the restore test compares against
 * them. run clears OUT, types one command and returns a copy of what it printed.
 */
package net.milelor.soulrendopt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.milelor.soulrendopt.Features;
import net.minecraft.client.main.Main;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** /fsoclient commands and graphics presets in one started game, in order. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientCommandsTest {
    private static final Path GAME = FMLPaths.GAMEDIR.get();
    private static final String GRAPHICS = "config/feelixs_soulrend_optimizations/graphics.properties";
    private static final String FEATURES = "config/feelixs_soulrend_optimizations/features.properties";
    /**
     * Shared by every test; run clears it before each command so its result holds only that
     * command's lines.
     */
    private static final List<String> OUT = new ArrayList<>();
    /** The mods' config files as their mods first wrote them, before any preset. */
    private static final Map<String, String> BEFORE = new HashMap<>();

    @BeforeAll
    static void start() throws Exception {
        Main.out = OUT::add;
        Main.start();
        // Taken right after Main.start and before any test applies a preset, so restore is
        // compared against each mod's own first write.
        for (String f : List.of("config/sodiumdynamiclights-client.toml", "config/fallingleaves-client.toml",
                "config/irons_spellbooks-client.toml", "config/embeddium-options.json")) BEFORE.put(f, read(f));
    }

    @AfterAll
    static void stop() {
        Main.stop();
    }

    private static List<String> run(String line) {
        OUT.clear();
        Main.chat(line);
        // A copy, so the returned lines survive the next run clearing OUT.
        return List.copyOf(OUT);
    }

    private static String read(String file) throws IOException {
        return Files.readString(GAME.resolve(file));
    }

    private static void write(String file, String text) throws IOException {
        Files.createDirectories(GAME.resolve(file).getParent());
        Files.writeString(GAME.resolve(file), text);
    }

    @Test
    @Order(1)
    void firstBootAppliesHigh() throws IOException {
        // First boot sets 14 in memory while options.txt doesn't exist yet; after one tick the
        // file exists and holds renderDistance:14.
        assertEquals(14, Main.client.f_91066_.m_231984_().m_231551_());
        assertFalse(Files.exists(GAME.resolve("options.txt")));
        assertTrue(read(GRAPHICS).contains("preset=high"));
        assertTrue(Files.exists(GAME.resolve("local/fso/high-preset-notice")));
        Main.tick();
        assertTrue(read("options.txt").contains("renderDistance:14"));
        assertTrue(read("config/embeddium-options.json").contains("\"enable_vignette\": true"));
    }

    @Test
    @Order(2)
    void status() {
        List<String> lines = run("/fsoclient status");
        assertEquals("Soulrend Optimizations 1.0.0", lines.get(0));
        assertEquals("Features on: 35 of 36", lines.get(1));
        assertTrue(lines.get(2).startsWith("Graphics preset: High, recommended: "), lines.get(2));
        assertEquals("Backups of what FSO changed are kept; /fsoclient restore puts them back", lines.get(4));
    }

    @Test
    @Order(3)
    void featureSwitchesAndSafeMode() throws IOException {
        // One line per feature. A switch is written to the file at once while the running state
        // reads "on (off after a restart)"; safe mode writes *=false and refuses single switches,
        // and turning it off must leave the earlier client.idle_terrain=false in place.
        List<String> features = run("/fsoclient features");
        assertEquals(Features.states().size(), features.size());
        assertTrue(features.contains("profiler.reload_listeners off - off by default"));
        assertEquals(List.of("client.idle_terrain will be off from the next start"),
                run("/fsoclient feature client.idle_terrain off"));
        assertTrue(read(FEATURES).contains("client.idle_terrain=false"));
        assertTrue(run("/fsoclient features").contains("client.idle_terrain on (off after a restart)"));
        assertEquals(List.of("Unknown feature nope; /fsoclient features lists them"), run("/fsoclient feature nope on"));
        run("/fsoclient safemode on");
        assertTrue(read(FEATURES).contains("*=false"));
        assertEquals(List.of("Safe mode is on; /fsoclient safemode off first, then switch features"),
                run("/fsoclient feature client.idle_terrain on"));
        assertEquals(List.of("Safe mode off: FSO's features are back as they were from the next start"),
                run("/fsoclient safemode off"));
        assertTrue(read(FEATURES).contains("client.idle_terrain=false"));
    }

    @Test
    @Order(4)
    void jeiCacheClear() throws Exception {
        // Polls up to 100 times at 100 ms for a JEI cache file, since it may not exist yet when
        // this test starts; clearing must then delete exactly one.
        for (int i = 0; i < 100 && jeiCaches() == 0; i++) Thread.sleep(100);
        assertEquals(List.of("JEI cache cleared: 1 files deleted"), run("/fsoclient jeicache clear"));
        assertEquals(0, jeiCaches());
    }

    private static long jeiCaches() throws IOException {
        try (Stream<Path> s = Files.list(GAME.resolve("local/fso"))) {
            return s.filter(p -> p.getFileName().toString().startsWith("jei-cache-")).count();
        }
    }

    @Test
    @Order(5)
    void presetSetsEveryPart() throws IOException {
        // Adds a shaderpack and two configs, plus two presets.cfg lines with five values each: low
        // picks the second (lod.distance 2) and ultra the fifth (5).
        write("shaderpacks/Bliss_v2.zip", "");
        write("config/lod.json", "{\"lod\": {\"distance\": 5}}");
        write("config/leaves.toml", "[fall]\nrate = 5\n");
        String cfg = "config/feelixs_soulrend_optimizations/presets.cfg";
        write(cfg, read(cfg) + "fallingleaves|json:lod.json|lod.distance = 1, 2, 3, 4, 5\n"
                + "fallingleaves|toml:leaves.toml|fall.rate = 1, 2, 3, 4, -\n");
        assertEquals(List.of("Graphics preset Low applied", "Some of it takes effect after a restart"),
                run("/fsoclient preset low"));
        assertTrue(read("options.txt").contains("renderDistance:8"));
        assertTrue(read("config/embeddium-options.json").contains("\"leaves_quality\": \"FAST\""));
        assertTrue(read("config/sodiumdynamiclights-client.toml").contains("mode = \"SLOW\""));
        assertTrue(read("config/fallingleaves-client.toml").contains("leafSpawnRate = 4"));
        assertTrue(read("config/particle_core_config.toml").contains("maxParticlesPerSheet = 3000"));
        assertTrue(read("config/lod.json").contains("\"distance\": 2"));
        assertTrue(read("config/leaves.toml").contains("rate = 2"));
        assertTrue(read(GRAPHICS).contains("preset=low"));

        // The first ultra prints two lines, the second only the applied line; setting m_232119_ to
        // 2 makes the next apply print two again.
        assertEquals(2, run("/fsoclient preset ultra").size());
        assertTrue(read("config/oculus.properties").contains("enableShaders=true\nshaderPack=Bliss_v2.zip"));
        assertTrue(read("config/lod.json").contains("\"distance\": 5"));
        // nothing left that waits for a restart, until the player changes the mipmap levels
        assertEquals(List.of("Graphics preset Ultra applied"), run("/fsoclient preset ultra"));
        Main.client.f_91066_.m_232119_().m_231514_(2);
        assertEquals(2, run("/fsoclient preset ultra").size());
    }

    @Test
    @Order(6)
    void presetCheck() throws IOException {
        // Check passes on the Ultra just applied; lowering one particle_core value reports exactly
        // that setting with expected and actual values, and setting m_231984_ to 9 leaves the
        // settings matching no preset, so nothing is checked.
        List<String> ok = run("/fsoclient preset check");
        assertTrue(ok.get(0).matches("All \\d+ checked settings match Ultra"), ok.get(0));
        String file = "config/particle_core_config.toml";
        write(file, read(file).replace("16384", "100"));
        List<String> problems = run("/fsoclient preset check");
        assertTrue(problems.get(0).matches("1 of \\d+ checked settings differ from Ultra:"), problems.get(0));
        assertEquals(" - particle_core maxParticlesPerSheet (file): expected 16384, is 100", problems.get(1));
        Main.client.f_91066_.m_231984_().m_231514_(9);
        assertEquals(List.of("Your settings match no preset (Custom), so there is nothing to check;"
                + " /fsoclient preset <name> applies one"), run("/fsoclient preset check"));
    }

    @Test
    @Order(7)
    void shader() throws IOException {
        // Refused while no Complementary zip exists; once ComplementaryReimagined_r5.zip is
        // present the choice is saved as shader=complementary and written into oculus.properties,
        // and status names it.
        assertEquals(List.of("The Complementary shader pack is not in shaderpacks/; nothing changed"),
                run("/fsoclient shader complementary"));
        write("shaderpacks/ComplementaryReimagined_r5.zip", "");
        assertEquals(List.of("High and Ultra now switch on Complementary"), run("/fsoclient shader complementary"));
        assertTrue(read(GRAPHICS).contains("shader=complementary"));
        assertTrue(read("config/oculus.properties").contains("shaderPack=ComplementaryReimagined_r5.zip"));
        assertTrue(run("/fsoclient status").contains("Shader for High and Ultra: ComplementaryReimagined_r5"));
    }

    @Test
    @Order(8)
    void restore() throws IOException {
        // Restore puts back each backed-up file: the four snapshots match exactly, leaves.toml
        // gets its earlier rate 5, options.txt loses renderDistance, and the preset becomes
        // custom. A second restore reports no backups.
        assertTrue(run("/fsoclient restore").get(0).matches("Restored \\d+ files to what they were before FSO.*"));
        for (var e : BEFORE.entrySet()) assertEquals(e.getValue(), read(e.getKey()), e.getKey());
        assertTrue(read("config/subtle_effects/general.toml").contains("particleRenderDistance = 5"));
        assertTrue(read("config/leaves.toml").contains("rate = 5"));
        assertFalse(read("options.txt").contains("renderDistance"));
        assertTrue(read("config/oculus.properties").contains("enableShaders=false"));
        assertTrue(read(GRAPHICS).contains("preset=custom"));
        assertEquals(List.of("Nothing to restore: FSO has no backups"), run("/fsoclient restore"));
    }
}

/*
 * Checks the bench tools. The first two tests launch a separate game JVM through GameProcess in
 * their own folders, g4 and g5, and judge only what it prints and the files it leaves. The third
 * runs the benches twice inside this JVM through Main.start and Main.tick. It carries
 * @Order(Integer.MAX_VALUE), which under MethodOrderer.OrderAnnotation puts it after the two
 * unannotated tests.
 */
package net.milelor.soulrendopt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.milelor.soulrendopt.client.FpsBench;
import net.milelor.soulrendopt.client.ScreenBench;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The recorders and the bench chain that quits the client. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BenchTest {
    @Test
    void recordersLogTheirLinesAndAHitchForASlowCommandOnly() throws Exception {
        // The input is typed, then stdin stays open for 5000 ms, so the game runs at least that
        // long while the recorders watch it.
        String out = GameProcess.run(Path.of("g4").toAbsolutePath(), "/fso origin Player origins:origin origins:human 100000\n",
                5000, "-Dfso.bench=true", "-Dfso.bench.record=true", "-Dfso.bench.hitch=true");
        assertTrue(out.contains("[FSO] record: 1 s, "), out);
        // Group 1 takes the rest of each hitch line. A hitch naming neither CommandDispatcher nor
        // detectGpu fails the test, and exactly one may name CommandDispatcher, so a second hitch
        // from the command also fails.
        Matcher hitch = Pattern.compile("hitch #\\d+: \\d+ ms frame, GC \\d+ ms, \\d+ samples(.*)").matcher(out);
        int command = 0;
        while (hitch.find()) {
            // Besides the command, the first client tick asks the GPU once.
            assertTrue(hitch.group(1).contains("CommandDispatcher") || hitch.group(1).contains("detectGpu"), hitch.group());
            if (hitch.group(1).contains("CommandDispatcher")) command++;
        }
        assertEquals(1, command, out);
    }

    @Test
    void benchChainRunsEachStageThenQuits() throws Exception {
        Path game = Path.of("g5").toAbsolutePath();
        Files.createDirectories(game.resolve("shaderpacks"));
        // Both packs are empty files; only their names in shaderpacks are set up.
        Files.write(game.resolve("shaderpacks/BSL_Bliss.zip"), new byte[0]);
        Files.write(game.resolve("shaderpacks/ComplementaryReimagined.zip"), new byte[0]);
        // With empty input and no hold, stdin closes at once. The run must end through
        // fso.bench.quit, and GameProcess waits up to 120 s for it.
        String out = GameProcess.run(game, "", "-Dfso.bench.quit=true", "-Dfso.bench.presetcheck=true",
                "-Dfso.bench.screens=true", "-Dfso.bench.tree=true", "-Dfso.bench.fps=1");
        int at = 0;
        for (String step : new String[]{"preset self-test done: 29 steps, 0 with problems", "bench: screenshot fso-video.png",
                "bench: tree planted at", "bench: felled minecraft:oak", "bench: fps flying", "bench_quit at",
                "Stopping server"}) {
            // Searching from the last match enforces the order. For example, if bench_quit is
            // printed before fps flying, it is not found after fps flying and the test fails.
            at = out.indexOf(step, at);
            assertTrue(at >= 0, step + "\n" + out);
        }
        for (String shot : new String[]{"fso-options.png", "fso-presets.png", "fso-tree-0.png"}) {
            assertTrue(Files.isRegularFile(game.resolve("screenshots").resolve(shot)), shot);
        }
        try (var files = Files.list(game.resolve("logs/fso/bench"))) {
            assertEquals(1, files.filter(f -> f.getFileName().toString().matches("fps-.*\\.json")).count());
        }
    }

    @Test
    @Order(Integer.MAX_VALUE) // last: the game it starts here would share the machine with the launches above
    void benchesStartedAgainInOneSessionRunAsTheFirstTime() throws Exception {
        Main.start();
        System.setProperty("fso.bench.fps", "1");
        List<String> runs = new ArrayList<>();
        for (int run = 0; run < 2; run++) {
            AtomicBoolean done = new AtomicBoolean();
            int ticks = 0;
            ScreenBench.start(() -> done.set(true));
            // ticks counts the Main.tick calls until ScreenBench reports done. The flag is then
            // reset so FpsBench can reuse it.
            for (; !done.get(); ticks++) Main.tick();
            done.set(false);
            FpsBench.start(() -> done.set(true));
            while (!done.get()) Main.tick();
            // findFirst expects only this run's JSON in the bench folder. The delete below keeps
            // that true for the second run.
            try (var files = Files.list(FsoPaths.logs().resolve("bench"))) {
                Path json = files.findFirst().orElseThrow();
                runs.add(ticks + " ticks, " + Pattern.compile("\\d+ frames").matcher(Files.readString(json)).results()
                        .map(MatchResult::group).toList());
                Files.delete(json);
            }
        }
        // Equal strings mean the second run took as many screen ticks and recorded the same frame
        // counts as the first.
        assertEquals(runs.get(0), runs.get(1));
    }
}

package net.milelor.soulrendopt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** The recorders and the bench chain that quits the client (jobs G4, G5). */
class BenchTest {
    @Test
    void g4RecordersLogTheirLines() throws Exception {
        System.setProperty("fso.bench", "true");
        System.setProperty("fso.bench.record", "true");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            Main.start();
            for (int i = 0; i < 20; i++) Main.tick();
            Thread.sleep(150); // a frame that hangs here
            Main.tick();
        } finally {
            System.setErr(err);
        }
        String lines = log.toString();
        assertTrue(lines.contains("[FSO] record: 0 s, "), lines);
        assertTrue(Pattern.compile("hitch #\\d+: 1\\d\\d ms frame, GC \\d+ ms, [1-9]\\d* samples \\| \\d+x "
                + "net\\.milelor\\.soulrendopt\\.BenchTest\\.g4").matcher(lines).find(), lines);
    }

    @Test
    void g5BenchChainRunsEachStageThenQuits() throws Exception {
        Path game = Path.of("g5").toAbsolutePath();
        Files.createDirectories(game.resolve("shaderpacks"));
        Files.write(game.resolve("shaderpacks/BSL_Bliss.zip"), new byte[0]);
        Files.write(game.resolve("shaderpacks/ComplementaryReimagined.zip"), new byte[0]);
        String out = GameProcess.run(game, "", "-Dfso.bench.quit=true", "-Dfso.bench.presetcheck=true",
                "-Dfso.bench.screens=true", "-Dfso.bench.tree=true", "-Dfso.bench.fps=1");
        int at = 0;
        for (String step : new String[]{"preset self-test done: 29 steps, 0 with problems", "bench: screenshot fso-video.png",
                "bench: tree planted at", "bench: felled minecraft:oak", "bench: fps flying", "bench_quit at",
                "Stopping server"}) {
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
}

/*
 * Runs the game in separate absolute folders through GameProcess.run, feeding client commands as
 * the input text, and checks the printed output and the files left behind.
 */
package net.milelor.soulrendopt.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.milelor.soulrendopt.GameProcess;

import org.junit.jupiter.api.Test;

/** Launches in prepared folders: first boot over the player's own options.txt, the recommendation without a GPU. */
class PresetLaunchTest {
    @Test
    void playersOwnOptionsStayCustom() throws Exception {
        Path dir = Path.of("own-options").toAbsolutePath();
        Files.createDirectories(dir);
        // An options.txt present before the first boot must make the preset custom, keep render
        // distance 9 at the start of the file, and leave no high-preset notice.
        Files.writeString(dir.resolve("options.txt"), "renderDistance:9\n");
        String out = GameProcess.run(dir, "/fsoclient status\n");
        assertTrue(Files.readString(dir.resolve("config/feelixs_soulrend_optimizations/graphics.properties"))
                .contains("preset=custom"));
        assertTrue(out.contains("Graphics preset: Custom (changed from Medium)"), out);
        assertTrue(Files.readString(dir.resolve("options.txt")).startsWith("renderDistance:9"));
        assertFalse(Files.exists(dir.resolve("local/fso/high-preset-notice")));
    }

    @Test
    void recommendsFromCpuThreadsAndHeap() throws Exception {
        // The JVM flags fix the thread count and heap size the recommendation sees. With no GPU
        // identified, Low is recommended and then applied by preset auto.
        String out = GameProcess.run(Path.of("eight-threads").toAbsolutePath(), "/fsoclient status\n/fsoclient preset auto\n",
                "-XX:ActiveProcessorCount=8", "-Xmx5g");
        assertTrue(out.contains("GPU not identified, recommending from CPU and memory only"), out);
        assertTrue(out.contains(", recommended: Low\n"), out);
        assertTrue(out.contains("Graphics preset Low applied"), out);
    }
}

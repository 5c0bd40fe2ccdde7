/*
 * Times a fixed number of consecutive server ticks and reports their distribution. start arms a
 * run by allocating the samples array, and it registers onServerTick on the Forge bus the first
 * time it is called. That listener stamps the time at each tick's START phase and stores the
 * elapsed time at its END phase. When the array is full it calls finish, which logs the mean,
 * percentiles and maximum, writes the JSON report and clears the array. A non-null samples array
 * is the shared "run in progress" flag: finish and cancel clear it, and start refuses while it is
 * set.
 */
package net.milelor.soulrendopt.bench;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;

import net.milelor.soulrendopt.FsoPaths;
import net.milelor.soulrendopt.Timeline;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * In-server steady-state tick benchmark: records the wall time of N consecutive server ticks once
 * {@link #start} is called, then logs {@code [FSO] bench <label>: ...} with the duration percentiles and
 * the loaded-entity count, and dumps the raw samples to {@code bench/<label>-<stamp>.json} under the
 * FSO logs directory.
 */
public final class TickBench {
    private static final Logger LOG = LoggerFactory.getLogger("FSO");

    private static long[] samples;
    private static int count;
    private static long tickStart;
    private static String label;
    private static int entitiesAtStart;
    private static boolean listening;

    private TickBench() {
    }

    /** Begins recording a fresh batch of {@code ticks} server ticks; false if one is already running. */
    public static synchronized boolean start(String name, int ticks) {
        // An active run owns the array until finish or cancel clears it, so a second start cannot
        // overwrite it.
        if (samples != null) {
            return false;
        }
        label = name;
        count = 0;
        // Zero means "no START seen yet", so an END phase that arrives before this run's first
        // START is not recorded as a bogus duration.
        tickStart = 0;
        entitiesAtStart = countEntities();
        samples = new long[ticks];
        // The listener is registered only once per process; later runs reuse it because it does
        // nothing while samples is null.
        if (!listening) {
            MinecraftForge.EVENT_BUS.addListener(TickBench::onServerTick);
            listening = true;
        }
        LOG.info("[FSO] bench {}: recording {} ticks, {} entities loaded", name, ticks, entitiesAtStart);
        return true;
    }

    private static void onServerTick(TickEvent.ServerTickEvent event) {
        if (samples == null) {
            return;
        }
        if (event.phase == TickEvent.Phase.START) {
            tickStart = System.nanoTime();
        } else if (tickStart != 0) {
            // Each sample is the START-to-END span of one tick in nanoseconds; count also serves
            // as the next free index.
            samples[count++] = System.nanoTime() - tickStart;
            // The tick that fills the last slot ends the run immediately, so exactly
            // samples.length ticks are reported.
            if (count == samples.length) {
                finish();
            }
        }
    }

    private static synchronized void finish() {
        // The sorted copy serves the statistics, while the original keeps tick order for the
        // tickMs array written below.
        long[] sorted = samples.clone();
        Arrays.sort(sorted);
        long sum = 0;
        for (long s : sorted) {
            sum += s;
        }
        // Dividing by 1e6 turns nanoseconds into milliseconds; for example, a 50,000,000 ns sum
        // over 10 ticks gives 5.0 ms.
        double mean = (double) sum / sorted.length / 1e6;
        double p50 = pct(sorted, 0.50);
        double p95 = pct(sorted, 0.95);
        double p99 = pct(sorted, 0.99);
        double max = sorted[sorted.length - 1] / 1e6;
        int entitiesAtEnd = countEntities();

        LOG.info("[FSO] bench {}: {} ticks, mean {} ms, p50 {} ms, p95 {} ms, p99 {} ms, max {} ms,"
                        + " entities {} -> {}",
                label, sorted.length, f(mean), f(p50), f(p95), f(p99), f(max),
                entitiesAtStart, entitiesAtEnd);

        StringBuilder sb = new StringBuilder("{\n");
        sb.append("  \"label\": \"").append(label).append("\",\n");
        sb.append("  \"ticks\": ").append(sorted.length).append(",\n");
        sb.append("  \"meanMs\": ").append(f(mean))
                .append(",\n  \"p50Ms\": ").append(f(p50))
                .append(",\n  \"p95Ms\": ").append(f(p95));
        sb.append(",\n  \"p99Ms\": ").append(f(p99))
                .append(",\n  \"maxMs\": ").append(f(max)).append(",\n");
        sb.append("  \"entitiesAtStart\": ").append(entitiesAtStart)
                .append(",\n  \"entitiesAtEnd\": ").append(entitiesAtEnd).append(",\n");
        // This writes into the middle of the JSON object, after the entity counts' trailing comma
        // and directly before the comma that opens tickMs.
        Timeline.appendFeatures(sb);
        sb.append(",\n  \"tickMs\": [");
        for (int i = 0; i < samples.length; i++) {
            sb.append(i == 0 ? "" : ",").append(f(samples[i] / 1e6));
        }
        sb.append("]\n}\n");
        Path file = FsoPaths.logs().resolve("bench").resolve(label + "-" + FsoPaths.stamp() + ".json");
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, sb.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A failed write only logs a warning, and the array is still cleared below, so the
            // next run is not blocked.
            LOG.warn("[FSO] could not write {}: {}", file, e.toString());
        }
        samples = null; // done: a new run may start
    }

    /** Abandons a run in flight; partial samples are discarded. */
    public static synchronized void cancel() {
        // Only logs when a run was actually active; count is the number of ticks finished before
        // the stop.
        if (samples != null) {
            LOG.info("[FSO] bench {}: cancelled after {} ticks, the server stopped", label, count);
        }
        samples = null;
    }

    /**
     * Takes the index ceil(q*n)-1, clamped to the last element. With 100 samples, p95 reads index
     * 94 (the 95th smallest). With 10 samples, p99 gives ceil(9.9)-1 = 9, which is the maximum.
     */
    private static double pct(long[] s, double q) {
        // nearest-rank percentile over the sorted samples
        return s[Math.min(s.length - 1, (int) Math.ceil(q * s.length) - 1)] / 1e6;
    }

    private static String f(double v) {
        // Locale.ROOT keeps '.' as the decimal separator whatever the default locale is, so the
        // JSON numbers stay valid.
        return String.format(Locale.ROOT, "%.3f", v);
    }

    private static int countEntities() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no running server, for example during shutdown, the entity count is reported as 0.
        if (server == null) {
            return 0;
        }
        int n = 0;
        for (ServerLevel level : server.m_129785_()) {
            for (Entity e : level.m_8583_()) {
                n++;
            }
        }
        return n;
    }
}

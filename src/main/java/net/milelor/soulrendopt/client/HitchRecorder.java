package net.milelor.soulrendopt.client;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Catches hitches the aggregate timers hide.
 *
 * When a render tick arrives more than 50ms after the previous one, it is
 * reported. While a frame is stuck, a background watchdog samples the render
 * thread's stack, and GarbageCollectorMXBean deltas split GC out of the
 * stall. The log then names where a frame hangs and how much of it was GC.
 *
 * Diagnostics only:
 *   -Dfso.bench=true -Dfso.bench.record=true (or -Dfso.bench.hitch=true)
 */
public final class HitchRecorder {
    private static final Logger LOG = LoggerFactory.getLogger("FSO");

    /** a frame is a hitch when it arrives later than this */
    private static final long REPORT_NS = 50_000_000L;
    /** samples are taken only for stalls longer than this — fast frames cost
     * no stack captures at all */
    private static final long SAMPLE_AFTER_NS = 35_000_000L;
    private static final long SAMPLE_EVERY_MS = 4L;
    /** cap on samples kept per frame */
    private static final int MAX_SAMPLES = 128;
    /** frames folded into one signature line */
    private static final int SIGNATURE_FRAMES = 3;

    /**
     * Class prefixes left out of signatures, so they name the code above these layers.
     */
    private static final String[] SKIP = {
        "java.", "jdk.", "sun.", "com.sun.",
        "org.lwjgl.", "com.mojang.blaze3d.platform.GLX",
        "org.spongepowered.",
    };

    /**
     * Fetched once; gcMillis() sums over this same list every frame.
     */
    private static final List<GarbageCollectorMXBean> GCS =
            ManagementFactory.getGarbageCollectorMXBeans();

    /**
     * Guards SAMPLES. frameStart and render are volatile because the watchdog reads them without
     * the lock.
     */
    private static final Object LOCK = new Object();
    private static final List<StackTraceElement[]> SAMPLES = new ArrayList<>();
    private static volatile long frameStart;
    private static volatile Thread render;
    /**
     * gcAtStart and hitches are touched only from onRenderTick and report(), never from the
     * watchdog.
     */
    private static long gcAtStart;
    private static int hitches;

    private HitchRecorder() {}

    public static void register() {
        // Needs fso.bench plus at least one of fso.bench.record or fso.bench.hitch.
        if (!Boolean.getBoolean("fso.bench")) return;
        if (!Boolean.getBoolean("fso.bench.record")
                && !Boolean.getBoolean("fso.bench.hitch")) return;
        MinecraftForge.EVENT_BUS
                .addListener(HitchRecorder::onRenderTick);

        Thread watchdog = new Thread(HitchRecorder::watch, "FSO hitch watchdog");
        // As a daemon, the endless watch loop does not keep the JVM alive at exit.
        watchdog.setDaemon(true);
        watchdog.start();
    }

    private static void onRenderTick(TickEvent.RenderTickEvent event) {
        // Measures from START to START, so the interval spans a whole frame.
        if (event.phase != TickEvent.Phase.START) return;

        long now = System.nanoTime();
        // This is the previous frame's start. It is 0 on the first tick, so nothing is reported
        // then.
        long start = frameStart;
        List<StackTraceElement[]> samples = null;
        synchronized (LOCK) {
            // Samples are copied before the clear below. frameStart is replaced under the same
            // lock, so a stack the watchdog captured for the old frame fails its frameStart ==
            // start check.
            if (start != 0 && now - start > REPORT_NS && !SAMPLES.isEmpty()) {
                samples = new ArrayList<>(SAMPLES);
            }
            SAMPLES.clear();
            render = Thread.currentThread();
            frameStart = now;
        }

        // The delta is the GC time since the previous tick. For example, an 80 ms frame with a 30
        // ms delta logs "GC 30 ms".
        long gc = gcMillis();
        if (start != 0 && now - start > REPORT_NS) {
            report((now - start) / 1_000_000L, gc - gcAtStart, samples);
        }
        gcAtStart = gc;
    }

    /** samples the render-thread stack while a frame is stuck */
    private static void watch() {
        // Exits only when interrupted.
        while (true) {
            try {
                Thread.sleep(SAMPLE_EVERY_MS);
            } catch (InterruptedException e) {
                return;
            }
            Thread thread = render;
            long start = frameStart;
            // Skips until a render tick has set the thread, and until the current frame has run
            // past SAMPLE_AFTER_NS.
            if (thread == null || start == 0
                    || System.nanoTime() - start < SAMPLE_AFTER_NS) {
                continue;
            }

            // Captured outside the lock, so the render thread's tick never waits on a stack walk.
            StackTraceElement[] stack = thread.getStackTrace();
            synchronized (LOCK) {
                // Dropped if a new frame began during the capture, or once the cap is reached.
                if (frameStart == start && SAMPLES.size() < MAX_SAMPLES) {
                    SAMPLES.add(stack);
                }
            }
        }
    }

    private static void report(long ms, long gcMs, List<StackTraceElement[]> samples) {
        hitches++;

        Map<String, Integer> bySignature = new HashMap<>();
        if (samples != null) {
            for (StackTraceElement[] stack : samples) {
                // Identical signatures are counted together, so one dominant stall site shows as a
                // single high count.
                bySignature.merge(signature(stack), 1, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> top = new ArrayList<>(bySignature.entrySet());
        // Sorted descending by count; only the top three are appended.
        top.sort((a, b) -> b.getValue() - a.getValue());

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(3, top.size()); i++) {
            sb.append(" | ").append(top.get(i).getValue()).append("x ")
                    .append(top.get(i).getKey());
        }

        LOG.info("[FSO] hitch #{}: {} ms frame, GC {} ms, {} samples{}",
                hitches, ms, gcMs, samples == null ? 0 : samples.size(), sb);
    }

    /** first non-engine frames joined — enough to tell mods apart without
     * flooding the log with near-identical entries */
    private static String signature(StackTraceElement[] stack) {
        StringBuilder sb = new StringBuilder();
        int taken = 0;
        // Frames run from the top of the stack down, so the signature reads innermost first, e.g.
        // "a.B.m <- c.D.n <- e.F.o".
        for (StackTraceElement frame : stack) {
            String cls = frame.getClassName();
            if (skipped(cls)) continue;
            if (taken > 0) sb.append(" <- ");
            sb.append(cls).append('.').append(frame.getMethodName());
            taken++;
            if (taken == SIGNATURE_FRAMES) break;
        }
        if (taken == 0) {
            // only skipped frames: fall back to the top frame
            return stack.length == 0 ? "?"
                    : stack[0].getClassName() + "." + stack[0].getMethodName();
        }
        return sb.toString();
    }

    private static boolean skipped(String cls) {
        for (String prefix : SKIP) {
            if (cls.startsWith(prefix)) return true;
        }
        return false;
    }

    private static long gcMillis() {
        long total = 0;
        for (GarbageCollectorMXBean gc : GCS) {
            // Clamps at zero because a collector may report -1 when its time is unavailable.
            total += Math.max(0, gc.getCollectionTime());
        }
        return total;
    }
}

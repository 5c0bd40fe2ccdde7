// Stand-in for spark's BackgroundSamplerManager (me.lucko.spark.common.sampler): the always-on background profiler.
package me.lucko.spark.common.sampler;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class BackgroundSamplerManager {
    private final boolean enabled;
    private final int intervalMillis;
    private final Map<String, Long> topFrames = new ConcurrentHashMap<>();
    private final AtomicLong samples = new AtomicLong();
    private volatile Thread sampler;

    /** Reads backgroundProfiler (default true) and backgroundProfilerInterval (ms, default 10) from spark's config.json. */
    public BackgroundSamplerManager(Path configFile) {
        boolean on = true;
        int interval = 10;
        try {
            if (Files.isRegularFile(configFile)) {
                JsonObject json = JsonParser.parseString(Files.readString(configFile, StandardCharsets.UTF_8)).getAsJsonObject();
                if (json.has("backgroundProfiler")) on = json.get("backgroundProfiler").getAsBoolean();
                if (json.has("backgroundProfilerInterval")) interval = Math.max(1, json.get("backgroundProfilerInterval").getAsInt());
            }
        } catch (Exception e) {
            // unreadable config: spark's defaults
        }
        this.enabled = on;
        this.intervalMillis = interval;
    }

    public void initialise() {
        if (!enabled || sampler != null) {
            return;
        }
        Thread thread = new Thread(this::sample, "spark-background-sampler");
        thread.setDaemon(true);
        sampler = thread;
        thread.start();
    }

    /**
     * Only counts each thread's top frame here, unlike spark, which records whole call stacks into
     * profiles.
     */
    private void sample() {
        while (sampler == Thread.currentThread()) {
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                if (stack.length > 0) topFrames.merge(stack[0].getClassName() + "." + stack[0].getMethodName(), 1L, Long::sum);
            }
            samples.incrementAndGet();
            try {
                Thread.sleep(intervalMillis);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public boolean isRunning() {
        return sampler != null;
    }

    public long samples() {
        return samples.get();
    }

    public void close() {
        Thread thread = sampler;
        sampler = null;
        if (thread != null) thread.interrupt();
    }
}

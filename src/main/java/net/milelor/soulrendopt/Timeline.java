package net.milelor.soulrendopt;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Named startup marks, so the load report can say where the time went. Written to
 * logs/fso/fso-startup.json when the server is fully up, and on demand from /fso report.
 */
public final class Timeline {

    private static final Logger LOG = LoggerFactory.getLogger("FSO");
    /**
     * This is the epoch millisecond of JVM start. Marks count from it, so they include time spent
     * before the mod loaded.
     */
    private static final long JVM_START = ManagementFactory.getRuntimeMXBean().getStartTime();
    /**
     * Insertion order is the order the report and the JSON print in. Access goes through the
     * synchronized methods.
     */
    private static final Map<String, Long> MARKS = new LinkedHashMap<>();

    private Timeline() {
    }

    /** First occurrence wins; re-marks are ignored, as are all marks while profiler.timeline is off. */
    public static synchronized boolean mark(String name) {
        // A mark taken while profiler.timeline is off is dropped, not kept for later.
        if (!Features.on("profiler.timeline") || MARKS.containsKey(name)) {
            return false;
        }
        // Uses the wall clock, so a system clock change between JVM start and the mark skews the
        // value.
        long ms = System.currentTimeMillis() - JVM_START;
        MARKS.put(name, ms);
        LOG.info("[FSO] {} at {} s after JVM start", name, String.format(Locale.ROOT, "%.1f", ms / 1000.0));
        return true;
    }

    public static synchronized Map<String, Long> marks() {
        // Returns a copy so callers can iterate without holding the lock.
        return new LinkedHashMap<>(MARKS);
    }

    /** Writes the report (marks plus feature switches) as plain JSON; does nothing while profiler.timeline is off. */
    public static synchronized void write(Path file) {
        if (!Features.on("profiler.timeline")) {
            return;
        }
        // The output has the shape {"jvmStartEpochMs": N, "marksMs": {name: ms, ...}, "features":
        // {id: bool, ...}}.
        StringBuilder sb = new StringBuilder("{\n  \"jvmStartEpochMs\": ").append(JVM_START)
            .append(",\n  \"marksMs\": {");
        boolean first = true;
        for (var e : MARKS.entrySet()) {
            // A comma goes before every entry except the first. With no marks the object comes out
            // as {\n  }.
            sb.append(first ? "\n" : ",\n").append("    \"").append(e.getKey())
                .append("\": ").append(e.getValue());
            first = false;
        }
        sb.append("\n  },\n");
        appendFeatures(sb);
        sb.append("\n}\n");
        try {
            // Creates logs/fso/ if needed. An IOException is only logged, so a failed write never
            // stops startup or the command.
            Files.createDirectories(file.getParent());
            Files.writeString(file, sb.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOG.warn("[FSO] could not write {}: {}", file, e.toString());
        }
    }

    /** Appends "features": {...} without a trailing comma. */
    public static void appendFeatures(StringBuilder sb) {
        sb.append("  \"features\": {");
        boolean first = true;
        for (var e : Features.states().entrySet()) {
            sb.append(first ? "\n" : ",\n").append("    \"").append(e.getKey())
                .append("\": ").append(e.getValue());
            first = false;
        }
        sb.append("\n  }");
    }
}

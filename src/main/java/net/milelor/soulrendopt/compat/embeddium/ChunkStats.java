package net.milelor.soulrendopt.compat.embeddium;

import me.jellysquid.mods.sodium.client.SodiumClientMod;
import me.jellysquid.mods.sodium.client.gui.SodiumGameOptions;
import me.jellysquid.mods.sodium.client.render.SodiumWorldRenderer;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Chunk counters and Sodium's builder settings for the benchmark bots.
 */
public final class ChunkStats {

    private static final Logger LOG = LoggerFactory.getLogger("FSO");

    private ChunkStats() { }

    /**
     * Sodium's own chunk summary line plus its chunk builder and queue lines.
     * Returns "no renderer" before Sodium's renderer exists.
     */
    public static String line() {
        SodiumWorldRenderer renderer = SodiumWorldRenderer.instanceNullable();
        if (renderer == null) {
            return "no renderer";
        }
        // Sodium's summary comes first, then each matching line joined with " | ".
        StringBuilder sb = new StringBuilder(renderer.getChunksDebugString());
        for (String s : renderer.getDebugStrings()) {
            if (s.startsWith("Chunk Builder") || s.startsWith("Chunk Queues")) {
                sb.append(" | ").append(s);
            }
        }
        return sb.toString();
    }

    /**
     * Applies the chunk builder thread count ({@code fso.bench.chunkthreads}) and
     * the always-defer setting ({@code fso.bench.defer}) when either is given, then
     * reloads the level renderer.
     */
    public static void applyBenchSettings() {
        SodiumGameOptions.PerformanceSettings performance = SodiumClientMod.options().performance;
        Integer threads = Integer.getInteger("fso.bench.chunkthreads");
        String defer = System.getProperty("fso.bench.defer");
        // Without either property the user's options stay untouched and no reload happens.
        if (threads == null && defer == null) {
            return;
        }
        if (threads != null) {
            // Integer.getInteger gives null for an absent or non-numeric value, so such a value
            // leaves the thread count as it is.
            performance.chunkBuilderThreads = threads;
        }
        if (defer != null) {
            // Anything but "true", ignoring case, turns always-defer off.
            performance.alwaysDeferChunkUpdates = Boolean.parseBoolean(defer);
        }
        // A full reload so the renderer picks up the options just changed.
        Minecraft.m_91087_().f_91060_.m_109818_();
        // Logs the resulting values, including one left unchanged.
        LOG.info("[FSO] bench: chunk builder threads {}, always defer chunk updates {}",
                performance.chunkBuilderThreads, performance.alwaysDeferChunkUpdates);
    }
}

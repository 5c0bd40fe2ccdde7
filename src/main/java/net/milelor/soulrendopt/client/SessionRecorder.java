/*
 * Measures client frame pacing and logs one summary line per second, only when both bench system
 * properties are true. register adds two Forge listeners that share the static counters: the
 * render-tick handler records the interval since the previous frame, and the client-tick handler
 * reports every 20 ticks and then resets the per-second counters.
 */
package net.milelor.soulrendopt.client;

import java.util.Locale;

import net.milelor.soulrendopt.Mods;
import net.milelor.soulrendopt.compat.embeddium.ChunkStats;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@code -Dfso.bench=true -Dfso.bench.record=true}: folds every render frame's
 * interval into per-second stats and prints one line per second, together with
 * client chunk counts and, on the integrated server, its tick time. Off by default.
 */
public final class SessionRecorder {

    private static final Logger LOG = LoggerFactory.getLogger("FSO");

    /** Frames slower than this get counted as "slow" in the per-second line. */
    private static final long SLOW_NS = 33_000_000L;

    /**
     * Zero means no frame has been timed yet. It is never reset afterwards, so intervals carry
     * across one-second windows.
     */
    private static long lastFrame;
    private static long slowest;
    private static int frames;
    private static int slow;
    /**
     * Client ticks since the last report; a report fires when it reaches 20.
     */
    private static int ticks;
    private static int seconds;

    private SessionRecorder() {}

    public static void register() {
        if (!Boolean.getBoolean("fso.bench") || !Boolean.getBoolean("fso.bench.record")) return;
        MinecraftForge.EVENT_BUS.addListener(SessionRecorder::onRenderTick);
        MinecraftForge.EVENT_BUS.addListener(SessionRecorder::onClientTick);
    }

    private static void onRenderTick(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        long now = System.nanoTime();
        // The first frame has no earlier timestamp, so it only sets lastFrame and is not counted.
        if (lastFrame != 0L) {
            long frame = now - lastFrame;
            frames++;
            if (frame > slowest) slowest = frame;
            // For example, a 40,000,000 ns frame exceeds SLOW_NS and counts as slow. A 33,999,999
            // ns frame also counts but is logged as slowest 33 ms, because the division truncates.
            if (frame > SLOW_NS) slow++;
        }
        lastFrame = now;
    }

    private static void onClientTick(TickEvent.ClientTickEvent event) {
        // The pre-increment makes the 20th END tick trigger the report.
        if (event.phase != TickEvent.Phase.END || ++ticks < 20) return;
        ticks = 0;
        Minecraft mc = Minecraft.m_91087_();
        // Outside a world nothing is logged, but the counters below still reset and seconds still
        // advances.
        if (mc.f_91073_ != null && mc.f_91074_ != null) {
            IntegratedServer server = mc.m_91092_();
            ServerLevel level = server == null ? null : server.m_129783_();
            // Server figures are only available in singleplayer; "?" / -1 otherwise.
            LOG.info("[FSO] record: {} s, {} frames, slowest {} ms, {} over 33 ms, frame cap {}, "
                            + "screen {}; client {} chunks, {}; server {} ms/tick, {} loaded, {} tasks; "
                            + "at {} {}",
                    seconds, frames, slowest / 1_000_000L, slow, TerrainFrameCap.cap(),
                    mc.f_91080_ == null ? "-" : mc.f_91080_.getClass().getSimpleName(),
                    mc.f_91073_.m_7726_().m_8482_(),
                    Mods.present("embeddium") ? ChunkStats.line() : "-",
                    server == null ? "?" : String.format(Locale.ROOT, "%.1f",
                            server.m_129903_()),
                    level == null ? -1 : level.m_7726_().m_8482_(),
                    level == null ? -1 : level.m_7726_().m_8480_(),
                    mc.f_91074_.m_146903_(), mc.f_91074_.m_146907_());
        }
        seconds++;
        frames = 0;
        slow = 0;
        slowest = 0L;
    }
}

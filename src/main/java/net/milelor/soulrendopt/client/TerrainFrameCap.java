package net.milelor.soulrendopt.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientChunkCache;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraftforge.event.TickEvent;

/**
 * Caps the frame rate while client chunks around the local player are still
 * missing. Once the player's neighborhood has streamed in, the cap lifts.
 *
 * The cap follows the monitor refresh rate, clamped to 60..120.
 */
public final class TerrainFrameCap {

    /** Terrain presence is re-checked every second. */
    private static final int CHECK_TICKS = 20;
    /** Lower bound of the cap. */
    private static final int MIN_CAP = 60;
    /** Upper bound of the cap. */
    private static final int MAX_CAP = 120;

    /** Current cap, 0 = no cap to apply. Written/read on the client thread. */
    private static int cap;
    private static int ticks;

    private TerrainFrameCap() {}

    /** Limits the given fps to the cap while one is set. */
    public static int limit(int fps) {
        // The cap only lowers fps; a cap of 0 passes it through unchanged.
        return cap > 0 ? Math.min(fps, cap) : fps;
    }

    /** Current cap, 0 = off. */
    public static int cap() { return cap; }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Checked every 20 ticks, so the cap can linger up to a second after terrain arrives.
        if (event.phase != TickEvent.Phase.END || ++ticks < CHECK_TICKS) return;
        ticks = 0;
        Minecraft mc = Minecraft.m_91087_();
        // Short-circuiting keeps terrainMissing from seeing a null world or player; otherwise the
        // cap clears.
        boolean missing = mc.m_91091_() && mc.f_91073_ != null && mc.f_91074_ != null && terrainMissing(mc);
        // Display refresh rate, clamped to MIN_CAP..MAX_CAP.
        cap = missing ? Mth.m_14045_(mc.m_91268_().m_85377_(), MIN_CAP, MAX_CAP) : 0;
    }

    /** True when any chunk in a round area of render distance minus two around the player is absent. */
    public static boolean terrainMissing(Minecraft mc) {
        ClientChunkCache chunks = mc.f_91073_.m_7726_();
        ChunkPos center = mc.f_91074_.m_146902_();
        // Render distance 12 gives radius 10; 3 or less gives radius 1.
        int radius = Math.max(1, mc.f_91066_.m_193772_() - 2);
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Disc test, e.g. radius 10 skips (8,7) because 64+49=113 is over 100.
                if (dx * dx + dz * dz > radius * radius) continue; // round neighborhood
                // A null lookup counts as missing, and the first one ends the scan.
                if (chunks.m_7587_(center.f_45578_ + dx, center.f_45579_ + dz, ChunkStatus.f_62326_, false) == null) {
                    return true;
                }
            }
        }
        return false;
    }
}

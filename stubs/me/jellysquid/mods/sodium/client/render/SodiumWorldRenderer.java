// Stand-in for Sodium's SodiumWorldRenderer (me.jellysquid.mods.sodium.client.render): exists with the level renderer; every chunk in range counts as built.
package me.jellysquid.mods.sodium.client.render;

import java.util.List;

import me.jellysquid.mods.sodium.client.SodiumClientMod;
import net.minecraft.client.Minecraft;

public class SodiumWorldRenderer {
    private static final SodiumWorldRenderer INSTANCE = new SodiumWorldRenderer();

    public static SodiumWorldRenderer instanceNullable() {
        Minecraft mc = Minecraft.m_91087_();
        return mc != null && mc.f_91060_ != null ? INSTANCE : null;
    }

    public String getChunksDebugString() {
        Minecraft mc = Minecraft.m_91087_();
        int distance = mc.f_91066_.m_193772_();
        int total = (2 * distance + 1) * (2 * distance + 1);
        return String.format("C: %d/%d D: %d", mc.f_91073_ == null ? 0 : total, total, distance);
    }

    public List<String> getDebugStrings() {
        int threads = SodiumClientMod.options().performance.chunkBuilderThreads;
        int workers = threads > 0 ? threads : Math.max(1, Runtime.getRuntime().availableProcessors() / 2);
        // Chunks are built at once here, so nothing ever waits in a queue.
        return List.of("Chunk Builder: Workers=" + workers + " Busy=0", "Chunk Queues: U=0");
    }
}

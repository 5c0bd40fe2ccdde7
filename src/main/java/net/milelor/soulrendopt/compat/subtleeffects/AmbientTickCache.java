/*
 * Memoizes wrapped lookups on the render thread for as long as the same level object reports the
 * same m_46467_ value. value and biome both call sync first, which empties both caches whenever
 * the level or that value changes, so an entry is only reused within the tick it was computed in.
 * noFirefly is a standalone predicate that shares no state with the cache.
 */
package net.milelor.soulrendopt.compat.subtleeffects;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.systems.RenderSystem;

import it.unimi.dsi.fastutil.HashCommon;

import java.util.Arrays;
import java.util.IdentityHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Per-tick cache for wrapped ambient-effect lookups. Only used on the render thread;
 * anything else defers to the original call. Biome results sit in a small direct-mapped
 * table keyed by the packed block position; a collision only recomputes.
 */
public final class AmbientTickCache {
    /**
     * Must stay a power of two, because the slot is the mixed key masked with BIOME_SLOTS - 1;
     * with 64 that gives slots 0 to 63.
     */
    private static final int BIOME_SLOTS = 64;
    /**
     * Keyed by identity, so equal but distinct field objects get separate entries; null results
     * are never stored and are recomputed on every call.
     */
    private static final IdentityHashMap<Object, Object> VALUES = new IdentityHashMap<>();
    private static final long[] BIOME_KEYS = new long[BIOME_SLOTS];
    private static final Object[] BIOMES = new Object[BIOME_SLOTS];
    private static Level level;
    /**
     * Starts with level null, so the first sync from either lookup always clears and records the
     * level.
     */
    private static long tick = Long.MIN_VALUE;

    private AmbientTickCache() {
    }

    public static Object value(Level lvl, Object field, Operation<Object> original) {
        // Off the render thread, or with no level, the cache is neither read nor written.
        if (lvl == null || !RenderSystem.isOnRenderThread()) return original.call(field);
        sync(lvl);
        Object value = VALUES.get(field);
        if (value != null) return value;
        value = original.call(field);
        if (value != null) VALUES.put(field, value);
        return value;
    }

    public static Holder<Biome> biome(Level lvl, BlockPos pos, Operation<Holder<Biome>> original) {
        if (!RenderSystem.isOnRenderThread()) return original.call(lvl, pos);
        sync(lvl);
        long key = pos.m_121878_();
        // HashCommon.mix spreads the long's bits before the cast and mask pick a slot; two
        // positions sharing a slot overwrite each other, which only costs a recompute.
        int slot = (int) HashCommon.mix(key) & (BIOME_SLOTS - 1);
        Object hit = BIOMES[slot];
        // The null check is what rejects stale slots: sync empties BIOMES but leaves old keys in
        // BIOME_KEYS.
        if (hit != null && BIOME_KEYS[slot] == key) return (Holder<Biome>) hit;
        Holder<Biome> biome = original.call(lvl, pos);
        BIOME_KEYS[slot] = key;
        BIOMES[slot] = biome;
        return biome;
    }

    public static boolean noFirefly(Level level, BlockPos pos, BlockState state) {
        // The value is reduced modulo 24000 as a float; inside the open range 13000 to 23000, or
        // where the SKY reading is 0, the three checks below decide.
        float time = level.m_46468_() % 24000f;
        if ((time > 13000f && time < 23000f) || level.m_45517_(LightLayer.SKY, pos) == 0) {
            return level.m_45517_(LightLayer.BLOCK, pos) > 5
                    || state.m_60804_(level, pos)
                    || !level.m_6425_(pos).m_76178_();
        }
        // Outside that range with a nonzero SKY reading the result is true without consulting the
        // block state.
        return true;
    }

    /** Drops the cache whenever the level or its game time differs from the last call. */
    private static void sync(Level lvl) {
        long now = lvl.m_46467_();
        if (lvl == level && now == tick) return;
        level = lvl;
        tick = now;
        VALUES.clear();
        Arrays.fill(BIOMES, null);
    }
}

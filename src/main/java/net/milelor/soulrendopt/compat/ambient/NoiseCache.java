package net.milelor.soulrendopt.compat.ambient;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import it.unimi.dsi.fastutil.HashCommon;

import net.minecraft.world.level.levelgen.synth.PerlinSimplexNoise;

/**
 * A small per-thread memo for {@code PerlinSimplexNoise} evaluations.
 *
 * <p>Keeps up to 4096 {@code (noise, x, z, useOrigin)} evaluations in a direct-mapped
 * table, so repeated evaluations of the same coordinates return the stored result
 * instead of evaluating the noise again.</p>
 *
 * <p>Thread-local tables need no synchronization; a collision in one slot only costs a
 * re-evaluation.</p>
 */
public final class NoiseCache {

    private static final int SLOTS = 4096;

    private static final ThreadLocal<NoiseCache> TABLES = ThreadLocal.withInitial(NoiseCache::new);

    private final Object[] noises = new Object[SLOTS];
    private final long[] xs = new long[SLOTS];
    private final long[] zs = new long[SLOTS];
    private final double[] values = new double[SLOTS];

    private NoiseCache() {
    }

    /**
     * Drop-in body for the wrapped noise evaluation: returns the memoized result for
     * this exact evaluation, computing it via {@code original} otherwise.
     */
    public static double value(PerlinSimplexNoise noise, double x, double z, boolean useOrigin,
            Operation<Double> original) {
        NoiseCache table = TABLES.get();
        long xBits = Double.doubleToRawLongBits(x);
        // The flag is folded into the low bit of z's raw bits so both variants of the same point
        // get separate keys; raw bits also keep 0.0 and -0.0 apart.
        long zBits = Double.doubleToRawLongBits(z) ^ (useOrigin ? 1L : 0L);
        // The mask needs SLOTS to be a power of two; mix spreads the combined key so neighbouring
        // coordinates don't pile into one slot.
        int slot = (int) HashCommon.mix(xBits * 31L + zBits + System.identityHashCode(noise)) & (SLOTS - 1);
        // The noise is compared by identity, and all three parts must match for a hit.
        if (table.noises[slot] == noise && table.xs[slot] == xBits && table.zs[slot] == zBits) {
            return table.values[slot];
        }
        double value = original.call(noise, x, z, useOrigin);
        // Direct-mapped: the new entry simply overwrites whatever held this slot.
        table.noises[slot] = noise;
        table.xs[slot] = xBits;
        table.zs[slot] = zBits;
        table.values[slot] = value;
        return value;
    }
}

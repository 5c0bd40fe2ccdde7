// Stand-in for Minecraft 1.20.1's PerlinSimplexNoise (net.minecraft.world.level.levelgen.synth): seeded smooth 2D noise.
package net.minecraft.world.level.levelgen.synth;

import java.util.List;

import net.minecraft.util.RandomSource;

/**
 * Unlike the game's class, which sums a separate simplex noise for each octave, this one uses a
 * single shuffled table to drive bilinear gradient noise for all octaves.
 */
public class PerlinSimplexNoise {
    /** Values computed so far by every noise. */
    public static long computed;
    private final int[] perm = new int[512];
    private final List<Integer> octaves;
    private final double offsetX;
    private final double offsetZ;

    public PerlinSimplexNoise(RandomSource random, List<Integer> octaves) {
        this.octaves = List.copyOf(octaves);
        for (int i = 0; i < 256; i++) {
            perm[i] = i;
        }
        for (int i = 255; i > 0; i--) {
            int j = random.m_188503_(i + 1);
            int t = perm[i];
            perm[i] = perm[j];
            perm[j] = t;
        }
        System.arraycopy(perm, 0, perm, 256, 256);
        this.offsetX = random.m_188500_() * 256.0;
        this.offsetZ = random.m_188500_() * 256.0;
    }

    public double m_75449_(double x, double z, boolean useSkewing) {
        computed++;
        double value = 0.0;
        for (int octave : octaves) {
            double scale = Math.pow(2.0, octave);
            double nx = x * scale + (useSkewing ? offsetX : 0.0);
            double nz = z * scale + (useSkewing ? offsetZ : 0.0);
            value += noise(nx, nz) / scale;
        }
        return value;
    }

    private double noise(double x, double z) {
        int x0 = (int) Math.floor(x);
        int z0 = (int) Math.floor(z);
        double fx = x - x0;
        double fz = z - z0;
        double u = fade(fx);
        double v = fade(fz);
        int a = perm[x0 & 255] + (z0 & 255);
        int b = perm[(x0 + 1) & 255] + (z0 & 255);
        double n00 = grad(perm[a], fx, fz);
        double n10 = grad(perm[b], fx - 1, fz);
        double n01 = grad(perm[a + 1], fx, fz - 1);
        double n11 = grad(perm[b + 1], fx - 1, fz - 1);
        return lerp(v, lerp(u, n00, n10), lerp(u, n01, n11));
    }

    private static double fade(double t) {
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }

    private static double grad(int hash, double x, double z) {
        return switch (hash & 7) {
            case 0 -> x + z;
            case 1 -> x - z;
            case 2 -> -x + z;
            case 3 -> -x - z;
            case 4 -> x;
            case 5 -> -x;
            case 6 -> z;
            default -> -z;
        };
    }
}

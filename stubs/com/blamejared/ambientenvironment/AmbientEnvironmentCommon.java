// Stand-in for AmbientEnvironment's AmbientEnvironmentCommon (com.blamejared.ambientenvironment): noise-shaded grass and water colours.
package com.blamejared.ambientenvironment;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.synth.PerlinSimplexNoise;

public final class AmbientEnvironmentCommon {
    private static final PerlinSimplexNoise NOISE = new PerlinSimplexNoise(RandomSource.m_216335_(2345L), List.of(0));
    private static final double SCALE = 0.0225;
    /** Most a channel moves towards dark or light. */
    private static final double STRENGTH = 0.15;

    private AmbientEnvironmentCommon() {
    }

    /** The colour at a block column, lightened or darkened by the noise there. */
    public static int modifyColour(int colour, double x, double z) {
        double shade = NOISE.m_75449_(x * SCALE, z * SCALE, false) * STRENGTH;
        int r = channel(colour >> 16, shade);
        int g = channel(colour >> 8, shade);
        int b = channel(colour, shade);
        return (colour & 0xFF000000) | r << 16 | g << 8 | b;
    }

    private static int channel(int value, double shade) {
        int c = value & 0xFF;
        double moved = shade >= 0 ? c + (255 - c) * shade : c + c * shade;
        return Math.max(0, Math.min(255, (int) Math.round(moved)));
    }
}

// Stand-in for Minecraft 1.20.1's RandomSource (net.minecraft.util): a seeded random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {

    static RandomSource m_216335_(long seed) {
        // Backed by java.util.Random here; Minecraft returns its own legacy generator.
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public long m_188505_() {
                return random.nextLong();
            }

            @Override
            public int m_188503_(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public double m_188500_() {
                return random.nextDouble();
            }
        };
    }

    long m_188505_();

    int m_188503_(int bound);

    double m_188500_();
}

// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    private RandomSource(long seed) {
        this.random = new Random(seed);
    }

    /** RandomSource.create(seed) */
    public static RandomSource m_216335_(long seed) {
        return new RandomSource(seed);
    }

    public void m_188584_(long seed) {
        random.setSeed(seed);
    }

    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    public long m_188505_() {
        return random.nextLong();
    }
}

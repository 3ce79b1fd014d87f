// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft;

public class Util {
    /** Milliseconds of a monotonic clock; the host may move it forward to stand for time passing. */
    private static long offsetMillis;

    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L + offsetMillis;
    }

    public static void advanceClock(long millis) {
        offsetMillis += millis;
    }
}

// Stand-in for Chunky's ChunkyProvider (org.popcraft.chunky): the loaded Chunky instance.
package org.popcraft.chunky;

public final class ChunkyProvider {
    private static volatile Chunky instance;

    private ChunkyProvider() {
    }

    public static Chunky get() {
        Chunky chunky = instance;
        if (chunky == null) throw new IllegalStateException("Chunky is not loaded");
        return chunky;
    }

    public static void register(Chunky chunky) {
        instance = chunky;
    }

    public static void unregister() {
        instance = null;
    }
}

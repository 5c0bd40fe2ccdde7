package net.milelor.soulrendopt.load;

import java.util.function.Supplier;

/**
 * Tracks which thread is currently building menus quietly for JEI.
 */
public final class JeiQuietMenus {
    /** The thread currently inside {@link #quietly}, or null. */
    public static volatile Thread building;

    private JeiQuietMenus() {
    }

    /** Marks {@code build} as quiet work on the current thread for its duration. */
    public static <T> T quietly(Supplier<T> build) {
        // Restoring the previous value hands the marker back to an outer call when nested, even if
        // build throws.
        Thread previous = building;
        building = Thread.currentThread();
        try {
            return build.get();
        } finally {
            building = previous;
        }
    }
}

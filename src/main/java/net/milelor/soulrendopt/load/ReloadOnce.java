package net.milelor.soulrendopt.load;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Per-reload state that lets work run only once within a reload.
 */
public final class ReloadOnce {
    /** Set once the skill-book loot has been built during the current reload. */
    public static final AtomicBoolean SKILL_LOOT_BUILT = new AtomicBoolean();

    /** Entries already fetched for SimplySwords during the current reload, per key. */
    public static final Map<String, Set<String>> SIMPLYSWORDS_FETCHED = new ConcurrentHashMap<>();

    private ReloadOnce() {
    }

    /** Clears all per-reload state. */
    public static void reset() {
        // Both must be cleared together. Otherwise work done in the previous reload would count as
        // already done in this one.
        SKILL_LOOT_BUILT.set(false);
        SIMPLYSWORDS_FETCHED.clear();
    }
}

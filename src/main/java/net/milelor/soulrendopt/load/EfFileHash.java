package net.milelor.soulrendopt.load;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.types.StaticAnimation;

/**
 * Resolves EpicFight animation file hashes that were deferred behind a {@link #LAZY} marker.
 */
public final class EfFileHash {
    public static final String LAZY = "fso-lazy:";

    /** True on the current thread while {@link #resolve} computes a real hash. */
    public static final ThreadLocal<Boolean> REAL = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private EfFileHash() {
    }

    public static String resolve(String marker) {
        // The flag is cleared in finally, so an exception from the hash computation cannot leave
        // it set on this thread.
        REAL.set(true);
        try {
            // The marker must start with LAZY, whose 9 characters are stripped: "fso-lazy:a:b"
            // becomes "a:b". A null location yields an empty hash.
            var location = ResourceLocation.m_135820_(marker.substring(LAZY.length()));
            return location == null ? "" : StaticAnimation.getFileHash(location);
        } finally {
            REAL.set(false);
        }
    }
}

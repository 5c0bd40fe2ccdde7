// Stand-in for Minecraft 1.20.1's UUIDUtil (net.minecraft.core): offline player UUIDs.
package net.minecraft.core;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class UUIDUtil {

    private UUIDUtil() {
    }

    public static UUID m_235879_(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}

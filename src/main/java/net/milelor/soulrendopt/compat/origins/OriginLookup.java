package net.milelor.soulrendopt.compat.origins;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a player's origins straight from Origins, and falls back to the
 * /origin has command where that is not possible.
 */
public final class OriginLookup {

    private static final Logger LOG = LoggerFactory.getLogger("FSO");

    /** Origin.get(player), looked up once when the class loads. */
    private static final MethodHandle ORIGINS_OF;
    /**
     * These take Object receivers, after asType, so invokeExact can be called on the untyped map
     * entries.
     */
    private static final MethodHandle LAYER_ID;
    private static final MethodHandle ORIGIN_ID;

    /** Set once the handles turn out not to fit this Origins version. */
    private static volatile boolean broken;

    static {
        MethodHandle originsOf = null;
        MethodHandle layerId = null;
        MethodHandle originId = null;

        try {
            final ClassLoader loader = OriginLookup.class.getClassLoader();
            final Class<?> originClass = Class.forName("io.github.apace100.origins.origin.Origin", false, loader);
            final Class<?> layerClass = Class.forName("io.github.apace100.origins.origin.OriginLayer", false, loader);
            final MethodHandles.Lookup lookup = MethodHandles.publicLookup();

            // Adapted to return Map so that it exactly matches the (Map<?, ?>) cast at the
            // invokeExact call. invokeExact needs the call-site type to be identical.
            originsOf = lookup.findStatic(originClass, "get",
                    MethodType.methodType(HashMap.class, Player.class)).asType(
                    MethodType.methodType(Map.class, Player.class));

            layerId = lookup.findVirtual(layerClass, "getIdentifier", MethodType.methodType(ResourceLocation.class))
                    .asType(MethodType.methodType(ResourceLocation.class, Object.class));

            originId = lookup.findVirtual(originClass, "getIdentifier", MethodType.methodType(ResourceLocation.class))
                    .asType(MethodType.methodType(ResourceLocation.class, Object.class));

            LOG.info("[FSO] Origins lookup ready");
        } catch (final ReflectiveOperationException | RuntimeException | LinkageError e) {
            // Without these classes every lookup goes through the command.
            LOG.warn("[FSO] Origins classes not reachable, hasOrigin uses the /origin has command: {}", e.toString());
        }

        ORIGINS_OF = originsOf;
        LAYER_ID = layerId;
        ORIGIN_ID = originId;
    }

    private OriginLookup() {
    }

    public static boolean has(final Player player, final String layer, final String origin) {
        if (ORIGINS_OF != null && !broken) {
            try {
                // Changing this cast or the argument type breaks invokeExact with
                // WrongMethodTypeException.
                final Map<?, ?> origins = (Map<?, ?>) ORIGINS_OF.invokeExact(player);

                for (final var entry : origins.entrySet()) {
                    // The (Object) cast is needed to match the handle's (Object)ResourceLocation
                    // type.
                    if (!is((ResourceLocation) LAYER_ID.invokeExact((Object) entry.getKey()), layer)) {
                        continue;
                    }

                    // The first entry for the layer decides. A null origin means nothing has been
                    // chosen there.
                    return entry.getValue() != null
                            && is((ResourceLocation) ORIGIN_ID.invokeExact((Object) entry.getValue()), origin);
                }

                // The player has no origin on that layer.
                return false;
            } catch (final WrongMethodTypeException | ClassCastException e) {
                // The handles don't fit this Origins version; stop using them.
                broken = true;
                LOG.warn("[FSO] Origins lookup doesn't fit this Origins version, using the /origin has command from now on: {}", e.toString());
                return byCommand(player, layer, origin);
            } catch (final Throwable e) {
                // Any other failure falls back for this call only.
                return byCommand(player, layer, origin);
            }
        }

        return byCommand(player, layer, origin);
    }

    /** True when text is exactly "namespace:path" of id. */
    private static boolean is(final ResourceLocation id, final String text) {
        final String namespace = id.m_135827_();
        final String path = id.m_135815_();

        // Exact match without building a string. For "origins:human": 7 + 1 + 5 = 13 characters,
        // then a prefix check, ':' at index 7, and a suffix check.
        return text.length() == namespace.length() + 1 + path.length()
                && text.startsWith(namespace)
                && text.charAt(namespace.length()) == ':'
                && text.endsWith(path);
    }

    /** Asks the /origin has command; a result of 1 counts as yes. */
    public static boolean byCommand(final Player player, final String layer, final String origin) {
        final MinecraftServer server = player.m_20194_();

        if (server == null) {
            return false;
        }

        // The command's int result is the answer, and only 1 counts as yes.
        final CommandSourceStack src = server.m_129893_().m_81324_();
        // The player name, layer and origin are inserted as given, without quoting.
        final String cmd = "origin has " + player.m_6302_() + " " + layer + " " + origin;

        return server.m_129892_().m_230957_(src, cmd) == 1;
    }
}

/*
 * Lets a client ask the server to reset some of its Origins layers so they can be chosen again.
 * The message is a list of layer ids, written and read by encode and decode. On the server, handle
 * drops messages with no sending player, with the "origins.back_button" feature off, or naming too
 * many layers. Otherwise clear reaches Origins through reflection: it sets each named layer to the
 * empty origin, marks the player as selecting and syncs. Errors are logged, not thrown.
 */
package net.milelor.soulrendopt.compat.origins;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.milelor.soulrendopt.Features;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Carries the Origins layers a player asks to choose again.
 */
public record OriginBack(List<ResourceLocation> layers) {

    private static final Logger LOG = LoggerFactory.getLogger("FSO");

    /** Most layers one message may name. */
    private static final int MAX_LAYERS = 8;

    public static void encode(final OriginBack message, final FriendlyByteBuf buf) {
        buf.m_236828_(message.layers(), FriendlyByteBuf::m_130085_);
    }

    public static OriginBack decode(final FriendlyByteBuf buf) {
        // Capacity is capped so a large count read from the buffer does not preallocate a large
        // list: a count of 1000 starts at capacity 8. The list still grows to 1000 entries, and
        // handle then drops the message for exceeding MAX_LAYERS.
        return new OriginBack(buf.m_236838_(n -> new ArrayList<>(Math.min(n, MAX_LAYERS)), FriendlyByteBuf::m_130281_));
    }

    public static void handle(final OriginBack message, final Supplier<NetworkEvent.Context> context) {
        final ServerPlayer player = context.get().getSender();

        // A null sender means the message did not come from a server player.
        if (player == null || !Features.on("origins.back_button") || message.layers().size() > MAX_LAYERS) {
            return;
        }

        try {
            clear(player, message.layers());
        } catch (final ReflectiveOperationException | RuntimeException | LinkageError e) {
            LOG.warn("[FSO] Origins back button: could not reset {}'s layers {}: {}",
                    player.m_6302_(), message.layers(), e.toString());
        }
    }

    /**
     * Works through reflection only, so Origins is not needed at compile time.
     */
    private static void clear(final ServerPlayer player, final List<ResourceLocation> ids)
            throws ReflectiveOperationException {
        final ClassLoader loader = OriginBack.class.getClassLoader();

        final Class<?> componentClass = Class.forName("io.github.apace100.origins.component.OriginComponent", false, loader);
        final Class<?> layerClass = Class.forName("io.github.apace100.origins.origin.OriginLayer", false, loader);
        final Class<?> originClass = Class.forName("io.github.apace100.origins.origin.Origin", false, loader);

        // This class is initialized because its static ORIGIN field is read right away.
        final Object key = Class.forName("io.github.apace100.origins.registry.ModComponents", true, loader)
                .getField("ORIGIN").get(null);

        final Method get = Class.forName("dev.onyxstudios.cca.api.v3.component.ComponentKey", false, loader)
                .getMethod("get", Object.class);
        final Method getLayer = Class.forName("io.github.apace100.origins.origin.OriginLayers", true, loader)
                .getMethod("getLayer", ResourceLocation.class);

        final Object empty = originClass.getField("EMPTY").get(null);
        final Object component = get.invoke(key, player);

        // A player who has already chosen every layer gets no reset.
        if (((Boolean) componentClass.getMethod("hasAllOrigins").invoke(component))) {
            LOG.info("[FSO] Origins back button: {} has chosen every layer already, ignored", player.m_6302_());
            return;
        }

        final Method setOrigin = componentClass.getMethod("setOrigin", layerClass, originClass);

        for (final ResourceLocation id : ids) {
            final Object layer = getLayer.invoke(null, id);

            // A layer id unknown to Origins yields null and is skipped, so the other layers are
            // still reset.
            if (layer != null) {
                setOrigin.invoke(component, layer, empty);
            }
        }

        // Runs after every layer is cleared, so sync sends the component with all resets applied.
        componentClass.getMethod("selectingOrigin", boolean.class).invoke(component, true);
        componentClass.getMethod("sync").invoke(component);

        LOG.info("[FSO] Origins back button: {} chooses {} again", player.m_6302_(), ids);
    }
}

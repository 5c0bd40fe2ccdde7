// Stand-in for Forge's SimpleChannel (net.minecraftforge.network.simple): messages encoded to a buffer and handled server-side.
package net.minecraftforge.network.simple;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class SimpleChannel {

    private static Supplier<ServerPlayer> serverPlayer = () -> null;
    private static boolean serverHasChannel = true;

    private record Message<M>(int index, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAccepted;
    private final Predicate<String> serverAccepted;
    private final Map<Class<?>, Message<?>> messages = new ConcurrentHashMap<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAccepted,
                         Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    public static void setServerSide(Supplier<ServerPlayer> player, boolean hasChannel) {
        serverPlayer = player;
        serverHasChannel = hasChannel;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, index, direction);
    }

    /**
     * The connection is ignored: presence is the flag from setServerSide plus both predicates
     * tested on this channel's own version.
     */
    public boolean isRemotePresent(Connection connection) {
        return serverHasChannel && clientAccepted.test(version) && serverAccepted.test(version);
    }

    @SuppressWarnings("unchecked")
    public <M> void sendToServer(M message) {
        Message<M> m = (Message<M>) messages.get(message.getClass());
        if (m == null || m.direction() != NetworkDirection.PLAY_TO_SERVER) {
            throw new IllegalArgumentException("No server-bound message " + message.getClass().getName() + " on " + name);
        }
        // Nothing is sent: the message is encoded, decoded from the same buffer and handled
        // in-process with the player from setServerSide as sender, or silently dropped when the
        // remote is absent.
        if (!isRemotePresent(null)) return;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        m.encoder().accept(message, buf);
        NetworkEvent.Context context = new NetworkEvent.Context(serverPlayer.get());
        m.consumer().accept(m.decoder().apply(buf), () -> context);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int index;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int index, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.index = index;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            consumer = (msg, context) -> {
                context.get().enqueueWork(() -> handler.accept(msg, context));
                context.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            channel.messages.put(type, new Message<>(index, direction, encoder, decoder, consumer));
        }
    }
}

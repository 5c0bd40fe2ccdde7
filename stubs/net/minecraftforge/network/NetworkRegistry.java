// Stand-in for Forge's NetworkRegistry (net.minecraftforge.network): builds named, versioned channels.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {

    public static final String ABSENT = "ABSENT";

    public static Predicate<String> acceptMissingOr(String protocolVersion) {
        return v -> ABSENT.equals(v) || protocolVersion.equals(v);
    }

    public static class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version = () -> "";
        private Predicate<String> clientAccepted = v -> true;
        private Predicate<String> serverAccepted = v -> true;

        private ChannelBuilder(ResourceLocation name) {
            this.name = name;
        }

        public static ChannelBuilder named(ResourceLocation name) {
            return new ChannelBuilder(name);
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            this.version = version;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepted) {
            clientAccepted = accepted;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepted) {
            serverAccepted = accepted;
            return this;
        }

        /**
         * Both predicates are later tested only on this channel's own version, never on a version
         * sent by a remote side as in Forge's handshake.
         */
        public SimpleChannel simpleChannel() {
            return new SimpleChannel(name, version.get(), clientAccepted, serverAccepted);
        }
    }
}

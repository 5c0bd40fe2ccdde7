/*
 * Declares one Forge SimpleChannel, named main under the mod id, with protocol version "1". Either
 * side accepts a peer that reports that version or lacks the channel altogether. register() adds
 * the channel's single message, OriginBack.
 */
package net.milelor.soulrendopt;

import net.milelor.soulrendopt.compat.origins.OriginBack;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** FSO's single network channel, versioned; a side without the channel is accepted. */
public final class FsoNetwork {

    /**
     * Peers that report a different version are refused unless the channel is missing on their
     * side.
     */
    private static final String VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
        .named(new ResourceLocation(SoulrendOpt.MOD_ID, "main"))
        .networkProtocolVersion(() -> VERSION)
        .clientAcceptedVersions(NetworkRegistry.acceptMissingOr(VERSION))
        .serverAcceptedVersions(NetworkRegistry.acceptMissingOr(VERSION))
        .simpleChannel();

    private FsoNetwork() {
    }

    /**
     * OriginBack gets id 0, travels only from client to server, and is handled on the main thread.
     * SoulrendOpt's constructor calls this method.
     */
    public static void register() {
        CHANNEL.messageBuilder(OriginBack.class, 0, NetworkDirection.PLAY_TO_SERVER)
            .encoder(OriginBack::encode)
            .decoder(OriginBack::decode)
            .consumerMainThread(OriginBack::handle)
            .add();
    }
}

// Stand-in for Minecraft 1.20.1's Connection (net.minecraft.network): one side of a netty channel.
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;

public class Connection extends ChannelInboundHandlerAdapter {
    private final PacketFlow receiving;
    private Channel channel;
    private PacketListener packetListener;

    public Connection(PacketFlow receiving) {
        this.receiving = receiving;
    }

    @Override
    public void handlerAdded(ChannelHandlerContext context) {
        channel = context.channel();
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public Channel channel() {
        return channel;
    }

    public void setListener(PacketListener listener) {
        this.packetListener = listener;
    }

    public PacketListener getPacketListener() {
        return packetListener;
    }

    public void tick() {
        if (packetListener != null) {
            packetListener.tick();
        }
    }

    public PacketFlow getReceiving() {
        return receiving;
    }

    public boolean isConnected() {
        return channel != null && channel.isOpen();
    }

    /**
     * A packet sent before the channel is open is dropped in this stub; Minecraft queues it.
     */
    public void send(Object packet) {
        if (isConnected()) {
            channel.writeAndFlush(packet);
        }
    }

    /**
     * The reason is ignored here; Minecraft stores it.
     */
    public void disconnect(Component reason) {
        if (channel != null && channel.isOpen()) {
            channel.close();
        }
    }
}

// Stand-in for Minecraft 1.20.1's ServerGamePacketListenerImpl (net.minecraft.server.network): a player's server-side connection handler.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.PacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements PacketListener {
    public final Connection connection;
    public ServerPlayer player;
    private final MinecraftServer server;
    private boolean disconnected;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server;
        this.connection = connection;
        this.player = player;
        connection.setListener(this);
        player.f_8906_ = this;
    }

    public void send(Object packet) {
        connection.send(packet);
    }

    @Override
    public void tick() {
        // Only the player is ticked here. Minecraft's handler also handles keep-alives and idle
        // kicks in its tick.
        player.m_9240_();
    }

    @Override
    public void m_7026_(Component reason) {
        if (disconnected) {
            return;
        }
        disconnected = true;
        connection.disconnect(reason);
        server.m_6846_().remove(player);
    }
}

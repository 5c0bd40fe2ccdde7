// Stand-in for Minecraft 1.20.1's ClientPacketListener (net.minecraft.client.multiplayer): the client's side of a connection.
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;

public class ClientPacketListener {
    private final Connection connection;

    public ClientPacketListener(Connection connection) {
        this.connection = connection;
    }

    public Connection m_104910_() {
        return connection;
    }
}

// Stand-in for Minecraft 1.20.1's PacketListener (net.minecraft.network): the handler behind a connection.
package net.minecraft.network;

import net.minecraft.network.chat.Component;

public interface PacketListener {
    void m_7026_(Component reason);

    default void tick() {
    }
}

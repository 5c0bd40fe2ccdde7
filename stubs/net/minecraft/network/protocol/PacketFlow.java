// Stand-in for Minecraft 1.20.1's PacketFlow (net.minecraft.network.protocol): which way packets go.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND, CLIENTBOUND
}

// Stand-in for Forge's NetworkDirection (net.minecraftforge.network): which way a message travels.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT
}

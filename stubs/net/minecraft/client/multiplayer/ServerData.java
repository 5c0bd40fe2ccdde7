// Stand-in for Minecraft 1.20.1's ServerData (net.minecraft.client.multiplayer): a server list entry.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String name;
    public String f_105363_;

    public ServerData(String name, String ip) {
        this.name = name;
        this.f_105363_ = ip;
    }
}

// Stand-in for Minecraft 1.20.1's IntegratedServer (net.minecraft.client.server): the singleplayer server inside the client.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {

    public IntegratedServer(Path worldDirectory) {
        super(worldDirectory);
    }

    /** The singleplayer server loads and sends chunks as far as the client's render distance. */
    @Override
    public void tickServer() {
        Minecraft client = Minecraft.m_91087_();
        if (client != null) m_6846_().setViewDistance(client.f_91066_.m_193772_());
        super.tickServer();
    }

    @Override
    public boolean m_129792_() {
        return true;
    }
}

// Stand-in for Minecraft 1.20.1's IntegratedServer (net.minecraft.client.server): the singleplayer server inside the client.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {

    public IntegratedServer(Path worldDirectory) {
        super(worldDirectory);
    }

    @Override
    public boolean m_129792_() {
        return true;
    }
}

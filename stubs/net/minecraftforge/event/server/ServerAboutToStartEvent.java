// Stand-in for Forge's ServerAboutToStartEvent (net.minecraftforge.event.server): posted before the server loads its worlds.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerAboutToStartEvent extends ServerLifecycleEvent {

    public ServerAboutToStartEvent(MinecraftServer server) {
        super(server);
    }
}

// Stand-in for Forge's ServerStoppingEvent (net.minecraftforge.event.server): posted when the server begins to stop.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppingEvent extends ServerLifecycleEvent {

    public ServerStoppingEvent(MinecraftServer server) {
        super(server);
    }
}

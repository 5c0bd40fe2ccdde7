// Stand-in for Forge's ServerStartedEvent (net.minecraftforge.event.server): posted once the server runs.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartedEvent extends ServerLifecycleEvent {

    public ServerStartedEvent(MinecraftServer server) {
        super(server);
    }
}

// Stand-in for Forge's ClientPlayerNetworkEvent (net.minecraftforge.client.event): the local player joined a world.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {

    public static class LoggingIn extends ClientPlayerNetworkEvent {
    }
}

// Stand-in for Forge's AddReloadListenerEvent (net.minecraftforge.event): a datapack reload begins.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public class AddReloadListenerEvent extends Event {
}

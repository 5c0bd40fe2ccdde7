// Stand-in for Forge's InputEvent (net.minecraftforge.client.event): key, mouse button and scroll input.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {

    public static class Key extends InputEvent {
    }

    public static class MouseButton extends InputEvent {

        public static class Pre extends MouseButton {
        }
    }

    public static class MouseScrollingEvent extends InputEvent {
    }
}

// Stand-in for Minecraft 1.20.1's HoverEvent (net.minecraft.network.chat): what hovering a text shows.
package net.minecraft.network.chat;

import java.util.Objects;

public class HoverEvent {
    public static final class Action<T> {
        /**
         * Only show_text exists here; Minecraft also defines show_item and show_entity.
         */
        public static final Action<Component> f_130831_ = new Action<>("show_text");
        private final String name;

        private Action(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    public Action<?> getAction() {
        return action;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Action<T> type) {
        return action == type ? (T) value : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HoverEvent e && action == e.action && Objects.equals(value, e.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, value);
    }
}

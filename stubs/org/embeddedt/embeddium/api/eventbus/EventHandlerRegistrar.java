// Stand-in for Embeddium's EventHandlerRegistrar (org.embeddedt.embeddium.api.eventbus): a list of handlers for one event type.
package org.embeddedt.embeddium.api.eventbus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class EventHandlerRegistrar<T> {
    private final List<Consumer<T>> handlers = new CopyOnWriteArrayList<>();

    public void addListener(Consumer<T> handler) {
        handlers.add(handler);
    }

    public T post(T event) {
        for (Consumer<T> handler : handlers) {
            handler.accept(event);
        }
        return event;
    }
}

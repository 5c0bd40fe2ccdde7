// Stand-in for Forge's EventBus (net.minecraftforge.eventbus): a working in-memory bus.
package net.minecraftforge.eventbus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class EventBus implements IEventBus {

    private record Listener(EventPriority priority, boolean receiveCancelled, Class<?> type, Consumer<Object> consumer) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, eventType(consumer), consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled,
                                                           Class<T> eventType, Consumer<T> consumer) {
        int at = 0;
        while (at < listeners.size() && listeners.get(at).priority().compareTo(priority) <= 0) at++;
        listeners.add(at, new Listener(priority, receiveCancelled, eventType, (Consumer<Object>) (Consumer<?>) consumer));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (l.type().isInstance(event) && (l.receiveCancelled() || !event.isCanceled())) {
                l.consumer().accept(event);
            }
        }
        // This stub's Event accepts setCanceled on every event, so this may return true for events
        // that Forge would refuse to cancel, since Forge throws for events not marked cancelable.
        return event.isCanceled();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Event> Class<T> eventType(Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArguments(Consumer.class, consumer.getClass())[0];
        if (type == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Cannot find the event type of listener " + consumer);
        }
        return (Class<T>) type;
    }
}

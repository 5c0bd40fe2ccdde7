// Stand-in for KubeJS's EventHandler (dev.latvian.mods.kubejs.event): script handlers of one event, per script type.
package dev.latvian.mods.kubejs.event;

import dev.latvian.mods.kubejs.script.ScriptType;
import dev.latvian.mods.kubejs.script.ScriptTypeHolder;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.slf4j.LoggerFactory;

public class EventHandler {
    public final String name;
    private final Map<ScriptType, List<Consumer<EventJS>>> handlers = new EnumMap<>(ScriptType.class);

    public EventHandler(String name) {
        this.name = name;
    }

    /** What a script's {@code ServerEvents.recipes(event => ...)} does. */
    @SuppressWarnings("unchecked")
    public synchronized <E extends EventJS> void listen(ScriptType type, Consumer<E> handler) {
        handlers.computeIfAbsent(type, k -> new ArrayList<>()).add((Consumer<EventJS>) handler);
    }

    public synchronized void clear(ScriptType type) {
        handlers.remove(type);
    }

    /** Runs the handlers of the holder's script type in order, until one cancels the event; a failing one is logged. */
    public EventResult post(ScriptTypeHolder type, EventJS event) {
        List<Consumer<EventJS>> list;
        synchronized (this) {
            list = List.copyOf(handlers.getOrDefault(type.kjs$getScriptType(), List.of()));
        }
        for (Consumer<EventJS> handler : list) {
            try {
                handler.accept(event);
            } catch (RuntimeException e) {
                LoggerFactory.getLogger("KubeJS").error("Error in a {} handler: {}", name, e.getMessage());
            }
            if (event.isCancelled()) {
                return EventResult.INTERRUPT_FALSE;
            }
        }
        return EventResult.PASS;
    }
}

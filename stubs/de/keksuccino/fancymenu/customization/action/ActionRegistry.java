// Stand-in for FancyMenu's ActionRegistry (de.keksuccino.fancymenu.customization.action): actions by identifier.
package de.keksuccino.fancymenu.customization.action;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

public final class ActionRegistry {
    private static final Map<String, Action> ACTIONS = new ConcurrentHashMap<>();

    private ActionRegistry() {
    }

    public static void register(Action action) {
        ACTIONS.put(action.getIdentifier(), action);
    }

    public static @Nullable Action getAction(String identifier) {
        return ACTIONS.get(identifier);
    }
}

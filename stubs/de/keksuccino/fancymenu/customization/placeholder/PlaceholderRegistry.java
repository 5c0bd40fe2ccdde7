// Stand-in for FancyMenu's PlaceholderRegistry (de.keksuccino.fancymenu.customization.placeholder): placeholders by identifier.
package de.keksuccino.fancymenu.customization.placeholder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

public final class PlaceholderRegistry {
    private static final Map<String, Placeholder> PLACEHOLDERS = new ConcurrentHashMap<>();

    private PlaceholderRegistry() {
    }

    public static void register(Placeholder placeholder) {
        PLACEHOLDERS.put(placeholder.getIdentifier(), placeholder);
    }

    public static @Nullable Placeholder getPlaceholder(String identifier) {
        return PLACEHOLDERS.get(identifier);
    }
}

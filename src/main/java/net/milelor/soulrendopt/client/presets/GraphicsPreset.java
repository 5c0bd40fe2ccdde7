/*
 * Defines the five graphics presets in order from lowest to highest; each has a lowercase id that
 * also forms the keys for its label and description, and the class can look a preset up by id or
 * pick the lower of two presets.
 */
package net.milelor.soulrendopt.client.presets;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/** The graphics presets, from lowest to highest. */
public enum GraphicsPreset {
    POTATO,
    LOW,
    MEDIUM,
    HIGH,
    ULTRA;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public Component label() {
        return Component.m_237115_("feelixs_soulrend_optimizations.preset." + id());
    }

    public Component description() {
        return Component.m_237115_("feelixs_soulrend_optimizations.preset." + id() + ".desc");
    }

    /**
     * Trims and uppercases before matching, so " low " gives LOW; null or an unknown id gives
     * null.
     */
    public static GraphicsPreset byId(String id) {
        if (id == null) {
            return null;
        }
        String key = id.trim().toUpperCase(Locale.ROOT);
        for (GraphicsPreset preset : values()) {
            if (preset.name().equals(key)) {
                return preset;
            }
        }
        return null;
    }

    public static GraphicsPreset min(GraphicsPreset first, GraphicsPreset second) {
        // Compares declaration order, so min(HIGH, LOW) is LOW and a tie returns the first
        // argument.
        return first.ordinal() <= second.ordinal() ? first : second;
    }
}

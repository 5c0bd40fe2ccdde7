// Stand-in for Minecraft 1.20.1's I18n (net.minecraft.client.resources.language): translates through Language.
package net.minecraft.client.resources.language;

import java.util.IllegalFormatException;

import net.minecraft.locale.Language;

public final class I18n {

    private I18n() {
    }

    public static String m_118938_(String key, Object... args) {
        String pattern = Language.getInstance().getOrDefault(key);
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            // The game prefixes "Format error: " here.
            return pattern;
        }
    }
}

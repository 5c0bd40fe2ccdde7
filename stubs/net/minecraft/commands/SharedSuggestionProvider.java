// Stand-in for Minecraft 1.20.1's SharedSuggestionProvider (net.minecraft.commands): completion helpers.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> values, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String value : values) {
            if (matchesSubStr(typed, value.toLowerCase(Locale.ROOT))) {
                builder.suggest(value);
            }
        }
        return builder.buildFuture();
    }

    static boolean matchesSubStr(String typed, String value) {
        for (int i = 0; ; ) {
            if (value.startsWith(typed, i)) {
                return true;
            }
            int next = i;
            // A match may start after any of _ . : / here, unlike Minecraft 1.20.1, which only
            // looks past underscores; typed "stone" matches "minecraft:stone" here but not there.
            while (next < value.length() && "_.:/".indexOf(value.charAt(next)) < 0) {
                next++;
            }
            if (next >= value.length()) {
                return false;
            }
            i = next + 1;
        }
    }
}

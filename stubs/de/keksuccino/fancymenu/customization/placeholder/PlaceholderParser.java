// Stand-in for FancyMenu's PlaceholderParser (de.keksuccino.fancymenu.customization.placeholder): each {"placeholder":"<id>"} becomes the registered placeholder's text; unknown ids stay as written.
package de.keksuccino.fancymenu.customization.placeholder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlaceholderParser {
    /**
     * Only tokens without a values part match, and values stays null; FancyMenu also parses
     * values.
     */
    private static final Pattern TOKEN = Pattern.compile("\\{\"placeholder\":\"([^\"]*)\"}");

    private PlaceholderParser() {
    }

    public static String replacePlaceholders(String in) {
        Matcher m = TOKEN.matcher(in);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            Placeholder placeholder = PlaceholderRegistry.getPlaceholder(m.group(1));
            String text = placeholder == null ? m.group()
                    : placeholder.getReplacementFor(new DeserializedPlaceholderString(m.group(1), null, m.group()));
            m.appendReplacement(out, Matcher.quoteReplacement(text));
        }
        return m.appendTail(out).toString();
    }
}

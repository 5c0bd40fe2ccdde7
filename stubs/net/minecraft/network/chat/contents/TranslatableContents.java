// Stand-in for Minecraft 1.20.1's TranslatableContents (net.minecraft.network.chat.contents): a key and its args.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;

public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String m_237508_() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    @Override
    public String getText() {
        String template = Language.getInstance().getOrDefault(key);
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(template);
        int next = 0;
        int last = 0;
        while (m.find()) {
            out.append(template, last, m.start());
            last = m.end();
            String type = m.group(2);
            if (type.equals("%")) {
                out.append('%');
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // Minecraft supports only %s and, on any other type or a missing argument, shows the
            // whole template unformatted; this stub fills %d too and leaves each unusable
            // placeholder as written.
            if ((type.equals("s") || type.equals("d")) && index >= 0 && index < args.length) {
                Object arg = args[index];
                out.append(arg instanceof FormattedText text ? text.getString() : String.valueOf(arg));
            } else {
                out.append(m.group());
            }
        }
        return out.append(template.substring(last)).toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && key.equals(t.key) && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}

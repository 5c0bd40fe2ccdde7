// Stand-in for Minecraft 1.20.1's Font (net.minecraft.client.gui): every character 6 pixels wide, lines 9 high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int f_92710_ = 9;

    /**
     * Width is six pixels a character here, unlike Minecraft, which adds up each glyph's own
     * width; the wrapping below counts characters the same way.
     */
    public int m_92852_(FormattedText text) {
        return text.getString().length() * CHAR_WIDTH;
    }

    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        int max = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (joined.length() <= max || line.isEmpty()) {
                    line = joined;
                } else {
                    lines.add(sequence(line));
                    line = word;
                }
                while (line.length() > max) {
                    lines.add(sequence(line.substring(0, max)));
                    line = line.substring(max);
                }
            }
            lines.add(sequence(line));
        }
        return lines;
    }

    private static FormattedCharSequence sequence(String text) {
        return () -> text;
    }
}

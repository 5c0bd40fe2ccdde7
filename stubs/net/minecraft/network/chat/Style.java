// Stand-in for Minecraft 1.20.1's Style (net.minecraft.network.chat): colour, formats and events of a text.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class), null, null);
    /**
     * Minecraft stores a TextColor, which allows any RGB value; here only a ChatFormatting colour
     * fits.
     */
    private final ChatFormatting color;
    /**
     * Minecraft keeps each format as a nullable flag, so unset differs from false; a set cannot.
     */
    private final Set<ChatFormatting> formats;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(ChatFormatting color, Set<ChatFormatting> formats, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.formats = formats;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public ChatFormatting getColor() {
        return color;
    }

    public boolean hasFormat(ChatFormatting format) {
        return formats.contains(format);
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    public HoverEvent getHoverEvent() {
        return hoverEvent;
    }

    public Style m_131140_(ChatFormatting color) {
        return new Style(color != null && color.isColor() ? color : null, formats, clickEvent, hoverEvent);
    }

    public Style m_131142_(ClickEvent event) {
        return new Style(color, formats, event, hoverEvent);
    }

    public Style m_131144_(HoverEvent event) {
        return new Style(color, formats, clickEvent, event);
    }

    public Style applyFormat(ChatFormatting format) {
        if (format == ChatFormatting.RESET) {
            return EMPTY;
        }
        if (format.isColor()) {
            return m_131140_(format);
        }
        Set<ChatFormatting> more = EnumSet.noneOf(ChatFormatting.class);
        more.addAll(formats);
        more.add(format);
        return new Style(color, more, clickEvent, hoverEvent);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && color == s.color && formats.equals(s.formats)
            && Objects.equals(clickEvent, s.clickEvent) && Objects.equals(hoverEvent, s.hoverEvent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, formats, clickEvent, hoverEvent);
    }
}

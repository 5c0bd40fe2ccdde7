// Stand-in for Minecraft 1.20.1's Component (net.minecraft.network.chat): styled chat text.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import java.util.List;

import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends Message, FormattedText {
    Style getStyle();

    ComponentContents m_214077_();

    List<Component> getSiblings();

    @Override
    default String getString() {
        StringBuilder out = new StringBuilder(m_214077_().getText());
        for (Component sibling : getSiblings()) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    default MutableComponent m_6881_() {
        MutableComponent copy = MutableComponent.create(m_214077_()).setStyle(getStyle());
        getSiblings().forEach(s -> copy.m_7220_(s.m_6881_()));
        return copy;
    }

    static MutableComponent m_237113_(String text) {
        return MutableComponent.create(new LiteralContents(text));
    }

    static MutableComponent m_237115_(String key) {
        return m_237110_(key);
    }

    /**
     * No fallback text is kept; Minecraft's TranslatableContents also takes a fallback, which
     * these factories leave null.
     */
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, args));
    }

    static MutableComponent m_237119_() {
        return MutableComponent.create(ComponentContents.EMPTY);
    }
}

// Stand-in for Minecraft 1.20.1's OptionInstance (net.minecraft.client): one option value, kept inside its range.
package net.minecraft.client;

import com.mojang.serialization.Codec;

import java.util.Objects;
import java.util.function.UnaryOperator;

public final class OptionInstance<T> {
    private final Codec<T> codec;
    private final UnaryOperator<T> clamp;
    private T value;

    public OptionInstance(T initial, Codec<T> codec, UnaryOperator<T> clamp) {
        this.codec = codec;
        this.clamp = clamp;
        this.value = clamp.apply(initial);
    }

    public T m_231551_() {
        return value;
    }

    /**
     * No change callback here; the game's setter runs the option's callback when the value
     * changes.
     */
    public void m_231514_(T value) {
        this.value = clamp.apply(Objects.requireNonNull(value));
    }

    public Codec<T> m_231554_() {
        return codec;
    }
}

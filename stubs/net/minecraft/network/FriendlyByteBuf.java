// Stand-in for Minecraft 1.20.1's FriendlyByteBuf (net.minecraft.network): VarInts, strings and ids over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.IntFunction;

import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;
    private final ByteBuf source;

    @FunctionalInterface
    public interface Writer<T> extends BiConsumer<FriendlyByteBuf, T> {
    }

    @FunctionalInterface
    public interface Reader<T> extends Function<FriendlyByteBuf, T> {
    }

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new RuntimeException("VarInt too big");
            }
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    /**
     * Only the encoded byte count is checked here, with IllegalArgumentException; Minecraft also
     * rejects more than MAX_STRING_LENGTH characters and throws EncoderException.
     */
    public FriendlyByteBuf writeUtf(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > MAX_STRING_LENGTH * 3) {
            throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded)");
        }
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /**
     * Minecraft throws DecoderException here and also rejects a decoded string longer than
     * MAX_STRING_LENGTH characters; this stub throws IllegalStateException and checks bytes only.
     */
    public String readUtf() {
        int length = readVarInt();
        if (length < 0 || length > MAX_STRING_LENGTH * 3 || length > source.readableBytes()) {
            throw new IllegalStateException("Bad string length " + length);
        }
        String text = source.toString(source.readerIndex(), length, StandardCharsets.UTF_8);
        source.skipBytes(length);
        return text;
    }

    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return writeUtf(id.toString());
    }

    public ResourceLocation m_130281_() {
        return new ResourceLocation(readUtf());
    }

    public <T> void m_236828_(Collection<T> collection, Writer<T> writer) {
        writeVarInt(collection.size());
        for (T element : collection) {
            writer.accept(this, element);
        }
    }

    public <T, C extends Collection<T>> C m_236838_(IntFunction<C> factory, Reader<T> reader) {
        int size = readVarInt();
        C collection = factory.apply(size);
        for (int i = 0; i < size; i++) {
            collection.add(reader.apply(this));
        }
        return collection;
    }
}

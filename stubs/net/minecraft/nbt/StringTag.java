// Stand-in for Minecraft 1.20.1's StringTag (net.minecraft.nbt): an NBT string.
package net.minecraft.nbt;

public class StringTag implements Tag {
    final String value;

    private StringTag(String value) {
        this.value = value;
    }

    public static StringTag m_129297_(String value) {
        return new StringTag(value);
    }

    @Override
    public byte m_7060_() {
        return 8;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringTag s && s.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        // Always double-quoted here, while Minecraft uses single quotes when the first quote mark
        // in the text is a double quote.
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}

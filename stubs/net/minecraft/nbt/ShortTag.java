// Stand-in for Minecraft 1.20.1's ShortTag (net.minecraft.nbt): an NBT short.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {

    private ShortTag(short value) {
        super(value);
    }

    public static ShortTag m_129258_(short value) {
        return new ShortTag(value);
    }

    @Override
    public byte m_7060_() {
        return 2;
    }

    @Override
    public String toString() {
        return value + "s";
    }
}

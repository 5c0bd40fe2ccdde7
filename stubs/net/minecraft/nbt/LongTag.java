// Stand-in for Minecraft 1.20.1's LongTag (net.minecraft.nbt): an NBT long.
package net.minecraft.nbt;

public class LongTag extends NumericTag {

    private LongTag(long value) {
        super(value);
    }

    public static LongTag m_128882_(long value) {
        return new LongTag(value);
    }

    @Override
    public byte m_7060_() {
        return 4;
    }

    @Override
    public String toString() {
        return value + "L";
    }
}

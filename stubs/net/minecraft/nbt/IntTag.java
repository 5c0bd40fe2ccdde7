// Stand-in for Minecraft 1.20.1's IntTag (net.minecraft.nbt): an NBT int.
package net.minecraft.nbt;

public class IntTag extends NumericTag {

    private IntTag(int value) {
        super(value);
    }

    public static IntTag m_128679_(int value) {
        return new IntTag(value);
    }

    @Override
    public byte m_7060_() {
        return 3;
    }

    @Override
    public String toString() {
        return value + "";
    }
}

// Stand-in for Minecraft 1.20.1's NumericTag (net.minecraft.nbt): an immutable NBT number.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    final Number value;

    NumericTag(Number value) {
        this.value = value;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}

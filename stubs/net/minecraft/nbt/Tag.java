// Stand-in for Minecraft 1.20.1's Tag (net.minecraft.nbt): an NBT value.
package net.minecraft.nbt;

public interface Tag {

    byte m_7060_();

    Tag m_6426_();
}

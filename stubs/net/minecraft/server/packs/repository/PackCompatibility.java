// Stand-in for Minecraft 1.20.1's PackCompatibility (net.minecraft.server.packs.repository): pack format check.
package net.minecraft.server.packs.repository;

public enum PackCompatibility {
    TOO_OLD, TOO_NEW, COMPATIBLE;

    public static PackCompatibility forFormat(int format, int current) {
        return format < current ? TOO_OLD : format > current ? TOO_NEW : COMPATIBLE;
    }

    public boolean m_10489_() {
        return this == COMPATIBLE;
    }
}

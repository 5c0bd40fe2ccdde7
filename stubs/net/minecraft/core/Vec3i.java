// Stand-in for Minecraft 1.20.1's Vec3i (net.minecraft.core): an integer x/y/z triple.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    int x;
    int y;
    int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    public Vec3i m_7918_(int dx, int dy, int dz) {
        // Always builds a new Vec3i, even for a zero offset, where Minecraft's Vec3i returns this
        // instance unchanged.
        return new Vec3i(x + dx, y + dy, z + dz);
    }

    public Vec3i m_6630_(int n) {
        return m_7918_(0, n, 0);
    }

    public Vec3i m_122030_(int n) {
        return m_7918_(n, 0, 0);
    }

    public Vec3i m_121945_(Direction direction) {
        return m_7918_(direction.dx, direction.dy, direction.dz);
    }

    public boolean m_123314_(Vec3i other, double distance) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz < distance * distance;
    }

    @Override
    public int compareTo(Vec3i o) {
        return y != o.y ? Integer.compare(y, o.y) : z != o.z ? Integer.compare(z, o.z) : Integer.compare(x, o.x);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3i v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}

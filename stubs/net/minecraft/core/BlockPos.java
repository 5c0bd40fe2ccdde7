// Stand-in for Minecraft 1.20.1's BlockPos (net.minecraft.core): only what FSO and the world stand-ins call.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class BlockPos extends Vec3i {

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos m_7949_() {
        return this;
    }

    public long m_121878_() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) (y & 0xFFF);
    }

    public BlockPos m_175288_(int y) {
        return new BlockPos(x, y, z);
    }

    /**
     * A zero offset still gives a new position here, where Minecraft returns the same object.
     */
    @Override
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    @Override
    public BlockPos m_6630_(int n) {
        return m_7918_(0, n, 0);
    }

    @Override
    public BlockPos m_122030_(int n) {
        return m_7918_(n, 0, 0);
    }

    @Override
    public BlockPos m_121945_(Direction direction) {
        return m_7918_(direction.dx, direction.dy, direction.dz);
    }

    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        int x0 = Math.min(a.x, b.x);
        int y0 = Math.min(a.y, b.y);
        int z0 = Math.min(a.z, b.z);
        int w = Math.max(a.x, b.x) - x0 + 1;
        int h = Math.max(a.y, b.y) - y0 + 1;
        long total = (long) w * h * (Math.max(a.z, b.z) - z0 + 1);
        return () -> new Iterator<>() {
            private final MutableBlockPos cursor = new MutableBlockPos();
            private long index;

            @Override
            public boolean hasNext() {
                return index < total;
            }

            @Override
            public BlockPos next() {
                if (index >= total) {
                    throw new NoSuchElementException();
                }
                long i = index++;
                return cursor.m_122178_(x0 + (int) (i % w), y0 + (int) (i / w % h), z0 + (int) (i / w / h));
            }
        };
    }

    public static class MutableBlockPos extends BlockPos {

        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos m_122178_(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(x, y, z);
        }
    }
}

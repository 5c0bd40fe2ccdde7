// Stand-in for Minecraft 1.20.1's Level (net.minecraft.world.level): a simple in-memory world on flat ground.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/**
 * Lays placed block states over fixed flat ground: grass at 63, dirt 60 to 62, stone down to -64,
 * air elsewhere. Every position has the one biome from setBiome, and heights and light are worked
 * out per call.
 */
public class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));
    private static final int MIN_Y = -64;
    private static final int GRASS_Y = 63;
    private static final Map<ResourceKey<Biome>, Holder<Biome>> BIOMES = new ConcurrentHashMap<>();
    protected final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
    private final Map<Long, Integer> tops = new ConcurrentHashMap<>();
    private final boolean clientSide;
    private final ResourceKey<Level> dimension;
    private volatile long gameTime;
    private volatile long dayTime;
    private volatile ResourceKey<Biome> biome = Biomes.f_48202_;
    private ChunkSource chunkSource;

    public Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.clientSide = clientSide;
        this.dimension = dimension;
    }

    @Override
    public boolean m_5776_() {
        return clientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public MinecraftServer m_7654_() {
        return null;
    }

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public void setBiome(ResourceKey<Biome> biome) {
        this.biome = biome;
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        return BIOMES.computeIfAbsent(biome, key -> new Holder.Reference<>(key, new Biome()));
    }

    private static BlockState ground(int y) {
        if (y < MIN_Y || y > GRASS_Y) {
            return Blocks.f_50016_.m_49966_();
        }
        return (y == GRASS_Y ? Blocks.f_50440_ : y >= GRASS_Y - 3 ? Blocks.f_50493_ : Blocks.f_50069_).m_49966_();
    }

    private static long column(int x, int z) {
        return (long) x << 32 | z & 0xFFFFFFFFL;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : ground(pos.m_123342_());
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    /**
     * Unlike Minecraft, this takes any height, makes no neighbour updates for flag 1, and sends
     * flag 2 even on a client given flag 4.
     */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = m_8055_(pos);
        if (old.equals(state)) {
            return false;
        }
        blocks.put(pos.m_7949_(), state);
        if (!state.m_60795_()) {
            tops.merge(column(pos.m_123341_(), pos.m_123343_()), pos.m_123342_(), Math::max);
        }
        if ((flags & 2) != 0) {
            m_7260_(pos, old, state, flags);
        }
        return true;
    }

    /** Flag 2 of a block change: the server sends it to the clients, a client redraws the block. */
    public void m_7260_(BlockPos pos, BlockState old, BlockState state, int flags) {
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = Math.max(GRASS_Y, tops.getOrDefault(column(x, z), MIN_Y)); y >= MIN_Y; y--) {
            BlockState state = m_8055_(pos.m_122178_(x, y, z));
            boolean counts = switch (type) {
                case MOTION_BLOCKING_NO_LEAVES -> !state.m_60795_() && !(state.m_60734_() instanceof LeavesBlock);
                case OCEAN_FLOOR, OCEAN_FLOOR_WG -> !state.m_60795_() && state.m_60819_().m_76178_();
                // Minecraft's MOTION_BLOCKING skips blocks that don't block movement, such as
                // torches; here any non-air block counts.
                default -> !state.m_60795_();
            };
            if (counts) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    @Override
    public int m_45517_(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            return pos.m_123342_() >= m_6924_(Heightmap.Types.WORLD_SURFACE, pos.m_123341_(), pos.m_123343_()) ? 15 : 0;
        }
        // Block light reaches only the six neighbours, one level lower, where Minecraft spreads it
        // further, one level less per block.
        int light = m_8055_(pos).m_60791_();
        for (Direction direction : Direction.values()) {
            light = Math.max(light, m_8055_(pos.m_121945_(direction)).m_60791_() - 1);
        }
        return light;
    }

    @Override
    public ChunkSource m_7726_() {
        if (chunkSource == null) {
            chunkSource = new ChunkSource(this) {
            };
        }
        return chunkSource;
    }

    @Override
    public LevelChunk m_6325_(int x, int z) {
        return (LevelChunk) m_7726_().m_7587_(x, z, ChunkStatus.f_62326_, true);
    }

    @Override
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != except && box.m_82393_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_()) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    @Override
    public boolean m_7967_(Entity entity) {
        if (entities.contains(entity)) {
            return false;
        }
        entities.add(entity);
        return true;
    }
}

// Stand-in for Minecraft 1.20.1's ServerLevel (net.minecraft.server.level): a server dimension that ticks its entities.
package net.minecraft.server.level;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    /**
     * Build height is fixed for every dimension, while Minecraft reads it from the level's
     * dimension type.
     */
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    /** The block update reaches the integrated server's client, whose level shows this one. */
    @Override
    public void m_7260_(BlockPos pos, BlockState old, BlockState state, int flags) {
        Minecraft client = Minecraft.m_91087_();
        if (client != null && client.f_91073_ != null) {
            client.f_91073_.m_7260_(pos, old, state, flags);
        }
    }

    public Iterable<Entity> m_8583_() {
        return entities;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    public boolean removeEntity(Entity entity) {
        return entities.remove(entity);
    }

    public boolean m_8602_(int x, int z, boolean forced) {
        return chunkSource.setChunkForced(x, z, forced);
    }

    public Pair<BlockPos, Holder<Biome>> m_215069_(Predicate<Holder<Biome>> filter, BlockPos center, int radius,
        int horizontalStep, int verticalStep) {
        int step = Math.max(1, horizontalStep);
        int rings = radius / step;
        for (int ring = 0; ring <= rings; ring++) {
            for (int dx = -ring; dx <= ring; dx++) {
                int dzStep = ring == 0 || Math.abs(dx) == ring ? 1 : 2 * ring;
                for (int dz = -ring; dz <= ring; dz += dzStep) {
                    for (int y = MIN_Y; y < MAX_Y; y += Math.max(1, verticalStep)) {
                        BlockPos pos = new BlockPos(center.m_123341_() + dx * step, y, center.m_123343_() + dz * step);
                        Holder<Biome> biome = m_204166_(pos);
                        if (filter.test(biome)) {
                            return Pair.of(pos, biome);
                        }
                    }
                }
            }
        }
        return null;
    }

    public void tick() {
        setGameTime(m_46467_() + 1);
        // Day time advances every tick here. Minecraft only advances it while the doDaylightCycle
        // game rule is on.
        setDayTime(m_46468_() + 1);
        for (Entity entity : entities) {
            entity.m_8119_();
        }
        chunkSource.tick();
    }
}

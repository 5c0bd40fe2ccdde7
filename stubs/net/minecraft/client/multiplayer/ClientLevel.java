// Stand-in for Minecraft 1.20.1's ClientLevel (net.minecraft.client.multiplayer): the client's world; in singleplayer it shows the server level's blocks, entities and time.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    private final ClientChunkCache chunkSource = new ClientChunkCache(this);
    final Level shown;

    public ClientLevel(ResourceKey<Level> dimension, Level shown) {
        super(true, dimension);
        this.shown = shown;
    }

    @Override
    public ClientChunkCache m_7726_() {
        return chunkSource;
    }

    /**
     * Reads blocks, heights, entities, biomes and time straight from the shown server level; the
     * game's ClientLevel reads only what packets have put in its own chunks and entities.
     */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        return shown != null ? shown.m_8055_(pos) : super.m_8055_(pos);
    }

    @Override
    public void m_7260_(BlockPos pos, BlockState old, BlockState state, int flags) {
        Minecraft.m_91087_().f_91060_.blockChanged(pos);
    }

    /** The entities drawn: in singleplayer, those of the server level it shows. */
    public Iterable<Entity> m_104735_() {
        return m_6249_(null, new AABB(-3.0E7, -2048, -3.0E7, 3.0E7, 2048, 3.0E7), entity -> true);
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return shown != null ? shown.m_6924_(type, x, z) : super.m_6924_(type, x, z);
    }

    @Override
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        return shown != null ? shown.m_6249_(except, box, filter) : super.m_6249_(except, box, filter);
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        return shown != null ? shown.m_204166_(pos) : super.m_204166_(pos);
    }

    @Override
    public long m_46467_() {
        return shown != null ? shown.m_46467_() : super.m_46467_();
    }

    @Override
    public long m_46468_() {
        return shown != null ? shown.m_46468_() : super.m_46468_();
    }
}

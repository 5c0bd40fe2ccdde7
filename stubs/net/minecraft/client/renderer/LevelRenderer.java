// Stand-in for Minecraft 1.20.1's LevelRenderer (net.minecraft.client.renderer): draws nothing; builds the faces of the player's chunk, counts full rebuilds.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.fml.ModList;
import toni.sodiumdynamiclights.SodiumDynamicLights;

public class LevelRenderer {
    /** A face open to the air, with its tint and the light in front of it. */
    public record Face(BlockPos pos, Direction side, int colour, int light) {
    }

    /** The faces of each built chunk. */
    public final Map<ChunkPos, List<Face>> meshes = new ConcurrentHashMap<>();
    private final Set<ChunkPos> dirty = ConcurrentHashMap.newKeySet();
    private int rebuilds;

    public void m_109818_() {
        rebuilds++;
        meshes.clear();
    }

    public int rebuilds() {
        return rebuilds;
    }

    public void blockChanged(BlockPos pos) {
        setSectionDirty(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public void setSectionDirty(int x, int z) {
        dirty.add(new ChunkPos(x, z));
    }

    /** The level's part of a frame: the player's chunk is built when first seen and again after a change in it. */
    public void renderLevel(ClientLevel level, LocalPlayer player) {
        ChunkPos chunk = player.m_146902_();
        if (level.m_7726_().m_7587_(chunk.f_45578_, chunk.f_45579_, ChunkStatus.f_62326_, false) == null) return;
        if (dirty.remove(chunk) || !meshes.containsKey(chunk)) meshes.put(chunk, build(level, chunk));
    }

    /** Every block face that borders air, between the lowest and the highest surface of the chunk's columns. */
    private static List<Face> build(ClientLevel level, ChunkPos chunk) {
        int x0 = chunk.f_45578_ << 4;
        int z0 = chunk.f_45579_ << 4;
        int low = Integer.MAX_VALUE;
        int high = Integer.MIN_VALUE;
        for (int x = x0; x < x0 + 16; x++) {
            for (int z = z0; z < z0 + 16; z++) {
                int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
                low = Math.min(low, top);
                high = Math.max(high, top);
            }
        }
        BlockColors colors = Minecraft.m_91087_().getBlockColors();
        boolean dynamicLights = ModList.get().isLoaded("sodiumdynamiclights");
        List<Face> faces = new ArrayList<>();
        for (int y = low - 1; y < high; y++) {
            for (int x = x0; x < x0 + 16; x++) {
                for (int z = z0; z < z0 + 16; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60795_()) continue;
                    for (Direction side : Direction.values()) {
                        BlockPos front = pos.m_121945_(side);
                        if (!level.m_8055_(front).m_60795_()) continue;
                        int colour = colors.getColor(state, level, pos, 0);
                        int light = level.m_45517_(LightLayer.BLOCK, front);
                        // In the game Sodium Dynamic Lights' own mixin adds its light here.
                        if (dynamicLights) light = Math.max(light, (int) SodiumDynamicLights.get().getDynamicLightLevel(front));
                        faces.add(new Face(pos, side, colour, light));
                    }
                }
            }
        }
        return faces;
    }
}

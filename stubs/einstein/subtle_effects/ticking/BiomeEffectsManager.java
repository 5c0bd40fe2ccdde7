// Stand-in for Subtle Effects' BiomeEffectsManager (einstein.subtle_effects.ticking): biome ambience sampled around the player.
package einstein.subtle_effects.ticking;

import java.util.List;

import einstein.subtle_effects.init.ModConfigs;
import me.fzzyhmstrs.fzzy_config.validation.ValidatedField;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public final class BiomeEffectsManager {
    private static final List<ResourceKey<Biome>> BIOMES = List.of(key("swamp"), key("mangrove_swamp"), key("cherry_grove"));
    private static final int[][] OFFSETS = {{8, 0, 0}, {-8, 0, 0}, {0, 0, 8}, {0, 0, -8}, {8, 4, 8}, {-8, 4, -8}, {8, -4, -8}, {-8, -4, 8}};
    private static long spawned;

    private BiomeEffectsManager() {
    }

    private static ResourceKey<Biome> key(String path) {
        return ResourceKey.m_135785_(Registries.f_256952_, ResourceLocation.m_214293_("minecraft", path));
    }

    /** Each biome effect samples the same spots, spawning density particles per matching spot. */
    public static void tick(Level level, Player player) {
        BlockPos center = player.m_20183_();
        ValidatedField<Integer> density = ModConfigs.ENVIRONMENT.biomeEffectsDensity;
        for (ResourceKey<Biome> biome : BIOMES) {
            for (int[] o : OFFSETS) {
                int amount = density.get();
                if (amount <= 0) {
                    return;
                }
                if (level.m_204166_(center.m_7918_(o[0], o[1], o[2])).m_203565_(biome)) {
                    // Adds to a counter where Subtle Effects spawns particles.
                    spawned += amount;
                }
            }
        }
    }

    public static long spawned() {
        return spawned;
    }
}

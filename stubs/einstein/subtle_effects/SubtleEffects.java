// Stand-in for the Subtle Effects mod entry (einstein.subtle_effects): runs its ambient managers on each client tick.
package einstein.subtle_effects;

import einstein.subtle_effects.ticking.BiomeEffectsManager;
import einstein.subtle_effects.ticking.FireflyManager;
import einstein.subtle_effects.ticking.GeyserManager;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod("subtle_effects")
public class SubtleEffects {
    private static int ticks;

    public SubtleEffects(FMLJavaModLoadingContext context) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            MinecraftForge.EVENT_BUS.addListener(SubtleEffects::onClientTick);
        }
    }

    private static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (event.phase != TickEvent.Phase.END || mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }
        BlockPos center = mc.f_91074_.m_20183_();
        BiomeEffectsManager.tick(mc.f_91073_, mc.f_91074_);
        GeyserManager.tick(mc.f_91073_, center);
        // a few block positions per tick, walking a 16x16 patch around the player
        for (int i = 0; i < 4; i++) {
            int n = ticks++ & 255;
            BlockPos pos = center.m_7918_((n & 15) - 8, 0, (n >> 4) - 8);
            FireflyManager.tickFireflies(mc.f_91073_, pos, mc.f_91073_.m_8055_(pos));
        }
    }
}

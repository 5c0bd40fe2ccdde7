// Stand-in for spark's Forge entry (me.lucko.spark.forge): starts the background sampler with the server.
package me.lucko.spark.forge;

import me.lucko.spark.common.sampler.BackgroundSamplerManager;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod("spark")
public class ForgeSparkMod {
    private static BackgroundSamplerManager manager;

    public ForgeSparkMod(FMLJavaModLoadingContext context) {
        MinecraftForge.EVENT_BUS.addListener((ServerStartedEvent e) -> {
            manager = new BackgroundSamplerManager(FMLPaths.CONFIGDIR.get().resolve("spark").resolve("config.json"));
            manager.initialise();
        });
        MinecraftForge.EVENT_BUS.addListener((ServerStoppingEvent e) -> {
            if (manager != null) manager.close();
        });
    }

    public static BackgroundSamplerManager backgroundSampler() {
        return manager;
    }
}

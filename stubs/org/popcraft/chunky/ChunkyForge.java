// Stand-in for Chunky's Forge entry (org.popcraft.chunky): loads Chunky and drives its tasks from server ticks.
package org.popcraft.chunky;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("chunky")
public class ChunkyForge {
    public ChunkyForge(FMLJavaModLoadingContext context) {
        Chunky chunky = new Chunky();
        ChunkyProvider.register(chunky);
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ServerTickEvent e) -> {
            if (e.phase == TickEvent.Phase.END) chunky.tick();
        });
        MinecraftForge.EVENT_BUS.addListener((ServerStoppingEvent e) -> chunky.cancelAll());
    }
}

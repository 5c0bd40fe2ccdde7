// Stand-in for the ServerCore mod entry (me.wesley1808.servercore): its config loaded (written when missing) as the mod loads, and its dynamic manager, updated once a second.
package me.wesley1808.servercore;

import me.wesley1808.servercore.common.config.data.dynamic.DynamicConfig;
import me.wesley1808.servercore.common.dynamic.DynamicManager;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod("servercore")
public class ServerCore {
    private static int ticks;

    public ServerCore(FMLJavaModLoadingContext context) {
        DynamicConfig.get();
        MinecraftForge.EVENT_BUS.addListener((ServerStartedEvent e) ->
                DynamicManager.create(ServerLifecycleHooks.getCurrentServer()));
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ServerTickEvent e) -> {
            if (e.phase == TickEvent.Phase.END && ++ticks % 20 == 0 && ServerLifecycleHooks.getCurrentServer() != null) {
                DynamicManager.update(ServerLifecycleHooks.getCurrentServer());
            }
        });
    }
}

/*
 * Forge builds this class for the mod id, and its constructor wires up the rest. It stamps
 * Timeline marks at mod construction, setup, load completion, reload and server start, and writes
 * the startup report once the server has started. It clears bench players and recordings as the
 * server stops, registers /fso and the network channel, and on a client passes the mod bus to
 * FsoClient.
 */
package net.milelor.soulrendopt;

import java.nio.file.Path;

import net.milelor.soulrendopt.bench.BenchPlayer;
import net.milelor.soulrendopt.bench.TickBench;
import net.milelor.soulrendopt.client.FsoClient;
import net.milelor.soulrendopt.load.ReloadOnce;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod(SoulrendOpt.MOD_ID)
public class SoulrendOpt {

    /**
     * Also names the network channel in FsoNetwork.
     */
    public static final String MOD_ID = "feelixs_soulrend_optimizations";

    public SoulrendOpt(FMLJavaModLoadingContext context) {
        Timeline.mark("fso_mod_construct");
        IEventBus modBus = context.getModEventBus();
        modBus.addListener((FMLCommonSetupEvent e) -> Timeline.mark("common_setup"));
        modBus.addListener((FMLLoadCompleteEvent e) -> Timeline.mark("load_complete"));
        // Every reload resets ReloadOnce, but only the first reload adds a mark, because
        // Timeline.mark keeps the first occurrence of a name.
        MinecraftForge.EVENT_BUS.addListener((AddReloadListenerEvent e) -> {
            Timeline.mark("datapack_reload_start");
            ReloadOnce.reset();
        });
        MinecraftForge.EVENT_BUS.addListener((ServerAboutToStartEvent e) ->
            Timeline.mark("server_about_to_start"));
        // The report is written right after the server_started mark, so the file includes that
        // mark.
        MinecraftForge.EVENT_BUS.addListener((ServerStartedEvent e) -> {
            Timeline.mark("server_started");
            Timeline.write(reportFile());
        });
        // Bench players and recordings end with the server.
        MinecraftForge.EVENT_BUS.addListener((ServerStoppingEvent e) -> {
            BenchPlayer.leaveAll();
            TickBench.cancel();
        });
        MinecraftForge.EVENT_BUS.addListener((RegisterCommandsEvent e) ->
            FsoCommand.register(e.getDispatcher()));
        // Channel messages are registered during mod construction, before any connection exists.
        FsoNetwork.register();
        if (FMLEnvironment.dist == Dist.CLIENT) {
            FsoClient.register(modBus);
        }
    }

    /**
     * Shared by the ServerStartedEvent listener and /fso report, so both write the same file under
     * logs/fso.
     */
    public static Path reportFile() {
        return FsoPaths.logs().resolve("fso-startup.json");
    }
}

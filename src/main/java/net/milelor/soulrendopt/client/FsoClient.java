/*
 * Registers the client features: four are registered unconditionally, and the rest only when their
 * feature flag is on and, for some, when a named mod is also loaded. Game-event listeners go on
 * the Forge event bus, while one-off work is attached to mod-bus lifecycle events and deferred
 * with enqueueWork.
 */
package net.milelor.soulrendopt.client;

import net.milelor.soulrendopt.Features;
import net.milelor.soulrendopt.Mods;
import net.milelor.soulrendopt.client.presets.GraphicsPresets;
import net.milelor.soulrendopt.compat.chunky.IdlePregen;
import net.milelor.soulrendopt.compat.fancymenu.FancyMenuPresets;
import net.milelor.soulrendopt.load.ConfigTweaks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;

/**
 * Registers the client-side features.
 */
public final class FsoClient {

    private FsoClient() {}

    /**
     * Takes the mod event bus so that listeners for lifecycle events can be attached to it.
     */
    public static void register(IEventBus modBus) {
        ClientMarks.register();
        SessionRecorder.register();
        HitchRecorder.register();
        FsoClientCommand.register();
        if (Features.on("client.graphics_presets")) {
            GraphicsPresets.register(modBus);
        }
        if (Features.on("jei.tooltip_cache") && Mods.present("jei")) {
            // JEI cache preparation waits for client setup, and enqueueWork runs it on the main
            // thread rather than inside the parallel event handler.
            modBus.addListener((FMLClientSetupEvent evt) -> evt.enqueueWork(JeiCache::prepare));
        }
        if (Features.on("origins.back_button") && Mods.present("origins")) {
            MinecraftForge.EVENT_BUS.addListener(OriginBackButton::onScreenInit);
        }
        if (Features.on("client.terrain_frame_cap")) {
            // The cap is driven by client ticks on the Forge bus, and FpsBench logs its current
            // value.
            MinecraftForge.EVENT_BUS.addListener(TerrainFrameCap::onClientTick);
        }
        if (Features.on("client.idle_terrain") && Mods.present("chunky")) {
            IdlePregen.register();
        }
        if (Features.on("client.java_settings_offer")) {
            JavaSettings.register();
        }
        if (Mods.present("fancymenu")) {
            // One-time config change: hide FancyMenu's editor bar.
            modBus.addListener((FMLLoadCompleteEvent evt) -> evt.enqueueWork(() ->
                    ConfigTweaks.once("config.fancymenu_editor_off", "fancymenu",
                            FancyMenuPresets::hideEditorBar)));
        }
    }
}

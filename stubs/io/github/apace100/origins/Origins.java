// Stand-in for the Origins mod entry (io.github.apace100.origins): registers the /origin command.
package io.github.apace100.origins;

import io.github.apace100.origins.command.OriginCommand;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("origins")
public class Origins {
    public Origins(FMLJavaModLoadingContext context) {
        MinecraftForge.EVENT_BUS.addListener((RegisterCommandsEvent e) -> OriginCommand.register(e.getDispatcher()));
    }
}

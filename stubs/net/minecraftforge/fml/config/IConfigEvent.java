// Stand-in for FML's IConfigEvent (net.minecraftforge.fml.config): config events sent to a mod.
package net.minecraftforge.fml.config;

import net.minecraftforge.fml.event.config.ModConfigEvent;

public interface IConfigEvent {

    ModConfig getConfig();

    static IConfigEvent reloading(ModConfig config) {
        return new ModConfigEvent.Reloading(config);
    }
}

// Stand-in for Sodium/Embeddium's SodiumClientMod (me.jellysquid.mods.sodium.client): holds the loaded options.
package me.jellysquid.mods.sodium.client;

import me.jellysquid.mods.sodium.client.gui.SodiumGameOptions;
import net.minecraftforge.fml.common.Mod;

@Mod("embeddium")
public class SodiumClientMod {
    // Not final: FSO swaps in a fresh read by reflection.
    private static SodiumGameOptions CONFIG;

    public SodiumClientMod() {
        options();
    }

    public static synchronized SodiumGameOptions options() {
        if (CONFIG == null) {
            CONFIG = SodiumGameOptions.load();
        }
        return CONFIG;
    }
}

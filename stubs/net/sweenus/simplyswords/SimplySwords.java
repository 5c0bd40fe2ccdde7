// Stand-in for the Simply Swords mod entry (net.sweenus.simplyswords): writes and reads its config while loading.
package net.sweenus.simplyswords;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.sweenus.simplyswords.config.Config;

@Mod("simplyswords")
public class SimplySwords {
    public SimplySwords(FMLJavaModLoadingContext context) {
        Config.init();
        Config.loadAll();
    }
}

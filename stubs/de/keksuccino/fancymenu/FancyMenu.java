// Stand-in for FancyMenu's FancyMenu (de.keksuccino.fancymenu): its options, kept in config/fancymenu/options.txt.
package de.keksuccino.fancymenu;

import net.minecraftforge.fml.loading.FMLPaths;

public final class FancyMenu {
    private static Options options;

    private FancyMenu() {
    }

    public static synchronized Options getOptions() {
        if (options == null) {
            options = new Options(FMLPaths.CONFIGDIR.get().resolve("fancymenu").resolve("options.txt"));
        }
        return options;
    }
}

// Stand-in for the Default Options mod entry (net.blay09.mods.defaultoptions): its common config and its first-launch pass over the resource packs.
package net.blay09.mods.defaultoptions;

import java.util.List;

import net.blay09.mods.defaultoptions.resources.DefaultResourcePacksHandler;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("defaultoptions")
public class DefaultOptions {
    public static final ForgeConfigSpec SPEC;
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> DEFAULT_RESOURCE_PACKS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        DEFAULT_RESOURCE_PACKS = builder.defineList("defaultResourcePacks", List.of(), o -> o instanceof String);
        SPEC = builder.build();
    }

    public DefaultOptions(FMLJavaModLoadingContext context) {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC, "defaultoptions-common.toml");
        // Default Options also copies default option and key binding files on first launch, but
        // this stub handles only the resource packs.
        context.getModEventBus().addListener((FMLClientSetupEvent e) ->
                DefaultResourcePacksHandler.applyDefaultResourcePacks(List.copyOf(DEFAULT_RESOURCE_PACKS.get())));
    }
}

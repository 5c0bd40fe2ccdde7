// Stand-in for the Sodium Dynamic Lights mod entry (toni.sodiumdynamiclights): registers its client config, updates the light sources each client tick.
package toni.sodiumdynamiclights;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("sodiumdynamiclights")
public class SodiumDynamicLightsMod {
    public enum Mode { OFF, SLOW, FAST, REALTIME }

    public static final ForgeConfigSpec.EnumValue<Mode> MODE;
    public static final ForgeConfigSpec.BooleanValue SELF;
    public static final ForgeConfigSpec.BooleanValue ENTITIES;
    public static final ForgeConfigSpec.BooleanValue BLOCK_ENTITIES;
    public static final ForgeConfigSpec SPEC;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("sodiumdynamiclights");
        MODE = builder.defineEnum("mode", Mode.REALTIME);
        SELF = builder.define("self", true);
        ENTITIES = builder.define("entities", true);
        BLOCK_ENTITIES = builder.define("block_entities", true);
        builder.pop();
        SPEC = builder.build();
    }

    public SodiumDynamicLightsMod(FMLJavaModLoadingContext context) {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, SPEC, "sodiumdynamiclights-client.toml");
        // This runs at the end of every client tick and reads no config value, so MODE OFF or SLOW
        // changes nothing here, unlike the mod, where OFF turns dynamic lights off and SLOW and
        // FAST update less often.
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent e) -> {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            if (e.phase == TickEvent.Phase.END && level != null) SodiumDynamicLights.get().updateAll(level);
        });
    }
}

// Stand-in for the Falling Leaves mod entry (randommcsomethin.fallingleaves): registers its client config.
package randommcsomethin.fallingleaves;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("fallingleaves")
public class FallingLeavesMod {
    public static final ForgeConfigSpec SPEC;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.defineInRange("leafSpawnRate", 10, 0, 100);
        builder.defineInRange("coniferLeafSpawnRate", 2, 0, 100);
        builder.defineInRange("leafLifespan", 200, 1, 1000);
        builder.defineInRange("minimumFreeSpaceBelow", 1, 0, 16);
        SPEC = builder.build();
    }

    public FallingLeavesMod(FMLJavaModLoadingContext context) {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, SPEC, "fallingleaves-client.toml");
    }
}

// Stand-in for the Iron's Spells 'n Spellbooks mod entry (io.redspace.ironsspellbooks): registers its client config.
package io.redspace.ironsspellbooks;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("irons_spellbooks")
public class IronsSpellbooks {
    /**
     * Builds a single client setting, whereas Iron's Spellbooks also registers a server config.
     */
    public static final ForgeConfigSpec SPEC;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("Summons");
        builder.define("ownedSummonsGlow", true);
        builder.pop();
        SPEC = builder.build();
    }

    public IronsSpellbooks(FMLJavaModLoadingContext context) {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, SPEC, "irons_spellbooks-client.toml");
    }
}

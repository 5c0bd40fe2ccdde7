// Stand-in for the Epic Fight mod entry (yesman.epicfight.main): its client config, animations and renderers.
package yesman.epicfight.main;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.config.ClientConfig;
import yesman.epicfight.data.loot.SkillBookLootModifier;

@Mod("epicfight")
public class EpicFightMod {
    /**
     * Unlike the real Epic Fight constructor, which also registers the mod's items, entities and
     * other registries on the mod event bus, this stub registers only these listeners and the
     * client config.
     */
    public EpicFightMod(FMLJavaModLoadingContext context) {
        // the skill-book loot table is built again for each loot table a datapack reload loads
        MinecraftForge.EVENT_BUS.addListener((LootTableLoadEvent e) -> SkillBookLootModifier.createSkillLootTable());
        if (FMLEnvironment.dist != Dist.CLIENT) {
            return;
        }
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC, "epicfight-client.toml");
        context.getModEventBus().addListener((ModConfigEvent e) -> {
            if (e.getConfig().getSpec() == ClientConfig.SPEC) ClientConfig.bake();
        });
        context.getModEventBus().addListener((FMLClientSetupEvent e) -> {
            AnimationManager.load(Minecraft.m_91087_().m_91098_());
            RenderEngine.getInstance().resetRenderers();
        });
    }
}

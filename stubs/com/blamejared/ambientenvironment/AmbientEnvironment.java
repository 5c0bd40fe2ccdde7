// Stand-in for the Ambient Environment mod entry (com.blamejared.ambientenvironment): shades grass by its noise.
package com.blamejared.ambientenvironment;

import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("ambientenvironment")
public class AmbientEnvironment {
    public AmbientEnvironment(FMLJavaModLoadingContext context) {
        context.getModEventBus().addListener((RegisterColorHandlersEvent.Block event) -> event.register(
                (state, level, pos, tint) -> AmbientEnvironmentCommon.modifyColour(
                        BiomeColors.getAverageGrassColor(level, pos), pos.m_123341_(), pos.m_123343_()),
                Blocks.f_50440_));
    }
}

// Stand-in for the Falling Trees mod entry (me.pandamods.fallingtrees): a player breaking a log fells its tree.
package me.pandamods.fallingtrees;

import me.pandamods.fallingtrees.api.TreeHandler;

import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("fallingtrees")
public class FallingTrees {
    public FallingTrees(FMLJavaModLoadingContext context) {
        MinecraftForge.EVENT_BUS.addListener((BlockEvent.BreakEvent e) -> {
            if (e.getLevel() instanceof Level level && !level.m_5776_() && e.getPlayer() != null) {
                TreeHandler.destroyTree(level, e.getPos(), e.getPlayer());
            }
        });
    }
}

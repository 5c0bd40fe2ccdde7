// Stand-in for FML's FMLClientSetupEvent (net.minecraftforge.fml.event.lifecycle): posted on the mod bus at client setup.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}

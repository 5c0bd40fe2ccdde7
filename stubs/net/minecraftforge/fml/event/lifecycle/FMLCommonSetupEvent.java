// Stand-in for FML's FMLCommonSetupEvent (net.minecraftforge.fml.event.lifecycle): posted on the mod bus at common setup.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}

// Stand-in for FML's FMLLoadCompleteEvent (net.minecraftforge.fml.event.lifecycle): posted on the mod bus at the end of loading.
package net.minecraftforge.fml.event.lifecycle;

public class FMLLoadCompleteEvent extends ParallelDispatchEvent {
}

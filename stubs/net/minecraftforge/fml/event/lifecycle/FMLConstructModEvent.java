// Stand-in for FML's FMLConstructModEvent (net.minecraftforge.fml.event.lifecycle): posted on the mod bus at construction of a mod.
package net.minecraftforge.fml.event.lifecycle;

public class FMLConstructModEvent extends ParallelDispatchEvent {
}

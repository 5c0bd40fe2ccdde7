// Stand-in for Minecraft 1.20.1's Fluid (net.minecraft.world.level.material): a fluid kind.
package net.minecraft.world.level.material;

public class Fluid {
    private final FluidState defaultState = new FluidState(this);

    public FluidState m_76145_() {
        return defaultState;
    }
}

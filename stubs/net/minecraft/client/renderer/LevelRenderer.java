// Stand-in for Minecraft 1.20.1's LevelRenderer (net.minecraft.client.renderer): renders nothing, counts full rebuilds.
package net.minecraft.client.renderer;

public class LevelRenderer {
    private int rebuilds;

    public void m_109818_() {
        rebuilds++;
    }

    public int rebuilds() {
        return rebuilds;
    }
}

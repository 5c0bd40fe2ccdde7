// Stand-in for Minecraft 1.20.1's CommonInputs (net.minecraft.client.gui.navigation): only what FSO calls.
package net.minecraft.client.gui.navigation;

public final class CommonInputs {

    private CommonInputs() {
    }

    public static boolean m_278691_(int key) {
        return key == 257 || key == 32 || key == 335;
    }
}

// Stand-in for Minecraft 1.20.1's CommonComponents (net.minecraft.network.chat): shared texts.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component f_130655_ = Component.m_237115_("gui.done");
    public static final Component f_237098_ = Component.m_237119_();

    private CommonComponents() {
    }
}

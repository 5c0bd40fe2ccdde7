// Stand-in for Minecraft 1.20.1's PauseScreen (net.minecraft.client.gui.screens): back-to-game and options buttons.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(Component.m_237115_(showPauseMenu ? "menu.game" : "menu.paused"));
        this.showPauseMenu = showPauseMenu;
    }

    @Override
    protected void m_7856_() {
        if (!showPauseMenu) return;
        // Only two buttons are made; Minecraft's pause menu has more, and its back-to-game button
        // also grabs the mouse again.
        int y = f_96544_ / 4 + 8;
        m_142416_(Button.m_253074_(Component.m_237115_("menu.returnToGame"), b -> f_96541_.m_91152_(null))
                .m_252987_(f_96543_ / 2 - 102, y, 204, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("menu.options"),
                        b -> f_96541_.m_91152_(new OptionsScreen(this, f_96541_.f_91066_)))
                .m_252987_(f_96543_ / 2 - 102, y + 72, 204, 20).m_253136_());
    }

    @Override
    public boolean m_7043_() {
        return showPauseMenu;
    }
}

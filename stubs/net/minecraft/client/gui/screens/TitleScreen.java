// Stand-in for Minecraft 1.20.1's TitleScreen (net.minecraft.client.gui.screens): options and quit buttons.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {

    public TitleScreen() {
        super(Component.m_237115_("narrator.screen.title"));
    }

    @Override
    protected void m_7856_() {
        // Only the options and quit buttons are made, unlike Minecraft's title screen, which has
        // more.
        int y = f_96544_ / 4 + 48;
        m_142416_(Button.m_253074_(Component.m_237115_("menu.options"),
                        b -> f_96541_.m_91152_(new OptionsScreen(this, f_96541_.f_91066_)))
                .m_252987_(f_96543_ / 2 - 100, y + 72 + 12, 98, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("menu.quit"), b -> f_96541_.m_91395_())
                .m_252987_(f_96543_ / 2 + 2, y + 72 + 12, 98, 20).m_253136_());
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}

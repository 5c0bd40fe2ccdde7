// Stand-in for Minecraft 1.20.1's VideoSettingsScreen (net.minecraft.client.gui.screens): a Done button; saves and goes back like every options screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class VideoSettingsScreen extends OptionsSubScreen {
    public VideoSettingsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.m_237115_("options.videoTitle"));
    }

    @Override
    protected void m_7856_() {
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> m_7379_())
                .m_252987_(f_96543_ / 2 - 100, f_96544_ - 27, 200, 20).m_253136_());
    }
}

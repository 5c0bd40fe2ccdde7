// Stand-in for Minecraft 1.20.1's OptionsScreen (net.minecraft.client.gui.screens): the buttons FSO's layout reads.
package net.minecraft.client.gui.screens;

import me.jellysquid.mods.sodium.client.gui.SodiumOptionsGUI;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.ModList;

public class OptionsScreen extends OptionsSubScreen {
    public OptionsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.m_237115_("options.title"));
    }

    @Override
    protected void m_7856_() {
        int top = f_96544_ / 6;
        Button skin = m_142416_(Button.m_253074_(Component.m_237115_("options.skinCustomisation"), b -> { })
                .m_252987_(f_96543_ / 2 - 155, top + 42, 150, 20).m_253136_());
        // The skin button is inactive and does nothing here, unlike Minecraft, where it opens the
        // skin customisation screen.
        skin.active = false;
        m_142416_(Button.m_253074_(Component.m_237115_("options.video"),
                        // With Embeddium installed, its Video Settings screen takes the place of vanilla's.
                        b -> f_96541_.m_91152_(ModList.get().isLoaded("embeddium") ? new SodiumOptionsGUI(this)
                                : new VideoSettingsScreen(this, options)))
                .m_252987_(f_96543_ / 2 - 155, top + 66, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> m_7379_())
                .m_252987_(f_96543_ / 2 - 100, top + 168, 200, 20).m_253136_());
    }
}

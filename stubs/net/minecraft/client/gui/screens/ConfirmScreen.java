// Stand-in for Minecraft 1.20.1's ConfirmScreen (net.minecraft.client.gui.screens): yes/no buttons calling back.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
    protected final BooleanConsumer callback;

    /**
     * The message is dropped here, unlike Minecraft, which shows it above the buttons.
     */
    public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
        super(title);
        this.callback = callback;
    }

    @Override
    protected void m_7856_() {
        int y = f_96544_ / 6 + 96;
        m_142416_(Button.m_253074_(Component.m_237115_("gui.yes"), b -> callback.accept(true))
                .m_252987_(f_96543_ / 2 - 155, y, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.no"), b -> callback.accept(false))
                .m_252987_(f_96543_ / 2 + 5, y, 150, 20).m_253136_());
    }

    @Override
    public void m_7379_() {
        callback.accept(false);
    }
}

/*
 * Shows the suggested JVM arguments with an explanation and three buttons: copy the arguments,
 * dismiss the offer for good, or just go back. Layout is computed on init from the screen width
 * and the number of explanation lines, and the draw method reuses the stored lines and LINE
 * spacing so text and widgets line up. Closing always returns to the screen that opened it.
 */
package net.milelor.soulrendopt.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class JavaSettingsScreen extends Screen {

    private static final String KEY = "feelixs_soulrend_optimizations.java.";
    private static final int TEXT_WIDTH = 380;
    private static final int LINE = 11;

    /**
     * Screen to return to on any close, including the dismiss and back buttons.
     */
    private final Screen parent;
    private List<FormattedCharSequence> lines = List.of();
    /**
     * Message drawn near the bottom; replaced by the copied text after the copy button is pressed.
     */
    private Component status = CommonComponents.f_237098_;

    public JavaSettingsScreen(Screen parent) {
        super(Component.m_237115_(KEY + "title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Example: a width of 854 gives min(814, 380) = 380; a width of 300 gives 260, keeping 20
        // pixels of margin per side.
        int textWidth = Math.min(this.f_96543_ - 40, TEXT_WIDTH);
        this.lines = this.f_96547_.m_92923_(Component.m_237115_(KEY + "explain"), textWidth);
        // Widgets start below the explanation: with 3 lines, y = 40 + 33 + 10 = 83, matching where
        // the draw loop ends plus a gap.
        int y = 40 + this.lines.size() * LINE + 10;

        EditBox arguments = new EditBox(this.f_96547_, this.f_96543_ / 2 - textWidth / 2, y, textWidth, 20,
                Component.m_237115_(KEY + "arguments"));
        arguments.m_94199_(1000);
        arguments.m_94144_(JavaSettings.ARGUMENTS);
        arguments.m_94198_();
        this.m_142416_(arguments);
        y += 28;

        // Passes ARGUMENTS to f_91068_ and swaps the status message, which appears on the next
        // draw.
        this.m_142416_(Button.m_253074_(Component.m_237115_(KEY + "copy"), b -> {
            this.f_96541_.f_91068_.m_90911_(JavaSettings.ARGUMENTS);
            this.status = Component.m_237115_(KEY + "copied");
        }).m_252987_(this.f_96543_ / 2 - 154, y, 100, 20).m_253136_());

        // Writes the marker before closing, so later title screen inits add no link.
        this.m_142416_(Button.m_253074_(Component.m_237115_(KEY + "dismiss"), b -> {
            JavaSettings.dismiss();
            this.m_7379_();
        }).m_252987_(this.f_96543_ / 2 - 50, y, 100, 20).m_253136_());

        // Three 100-wide buttons at center −154, −50 and +54 leave 4-pixel gaps and span 308
        // pixels centered on the screen.
        this.m_142416_(Button.m_253074_(CommonComponents.f_130655_, b -> this.m_7379_())
                .m_252987_(this.f_96543_ / 2 + 54, y, 100, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 16, 0xFFFFFF);
        int y = 40;
        for (FormattedCharSequence line : this.lines) {
            graphics.m_280364_(this.f_96547_, line, this.f_96543_ / 2, y, 0xDDDDDD);
            y += LINE;
        }
        // Drawn 24 pixels above the bottom edge, below the buttons for ordinary screen heights.
        graphics.m_280653_(this.f_96547_, this.status, this.f_96543_ / 2, this.f_96544_ - 24, 0x55FF55);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        // Returns to the stored parent instead of clearing the screen.
        this.f_96541_.m_91152_(this.parent);
    }
}

/*
 * Shows a screen with one button per preset, an optional shader button, reset and cancel, and text
 * lines about hardware, the recommended preset, the active one and the last action. The setup
 * method reads every text and the layout from GraphicsPresets, so it must run again before the
 * screen shows changed values. Clicks go to GraphicsPresets.apply or resetToDefaults and store the
 * result in the status line. Leaving the screen or a confirm dialog returns to the stored parent
 * screen.
 */
package net.milelor.soulrendopt.client.presets;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Settings screen with the preset list, the shader choice and reset. */
public class GraphicsPresetScreen extends Screen {
    private static final String KEY = "feelixs_soulrend_optimizations.presets.";

    private final Screen parent;
    private Component hardware = CommonComponents.f_237098_;
    private Component advice = CommonComponents.f_237098_;
    private Component current = CommonComponents.f_237098_;
    private Component status = CommonComponents.f_237098_;
    private int top;

    public GraphicsPresetScreen(Screen parent) {
        super(Component.m_237115_(KEY + "title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        GraphicsPreset recommended = GraphicsPresets.recommended();
        GraphicsPreset active = GraphicsPresets.current();
        hardware = Component.m_237110_(KEY + "hardware", GraphicsPresets.hardwareSummary());
        advice = Component.m_237110_(KEY + "advice", recommended.label());
        // When no preset matches the current settings, the line shows the last applied preset
        // under the "custom" text instead.
        current = active != null
                ? Component.m_237110_(KEY + "current", active.label())
                : Component.m_237110_(KEY + "custom", GraphicsPresets.lastApplied().label());
        // The preset list starts at half the height minus 72, but never above y 78, which leaves
        // room for the four text lines drawn above it. For a height of 240 the result is 78; for
        // 400 it is 128.
        top = Math.max(78, f_96544_ / 2 - 72);
        int x = f_96543_ / 2 - 100;
        int y = top;
        for (GraphicsPreset preset : GraphicsPreset.values()) {
            MutableComponent label = preset.label().m_6881_();
            if (preset == recommended) {
                label.m_130946_(" ").m_7220_(Component.m_237115_(KEY + "recommended"));
            }
            // "> <" marks the currently active preset.
            if (preset == active) {
                label = Component.m_237113_("> ").m_7220_(label).m_130946_(" <");
            }
            // Hovering a preset shows its description; the preset isn't applied until clicked.
            m_142416_(Button.m_253074_(label, button -> select(preset))
                    .m_252987_(x, y, 200, 20)
                    .m_257505_(Tooltip.m_257550_(preset.description()))
                    .m_253136_());
            y += 24;
        }
        // Five buttons 24 apart end at top + 116, so the bottom row at top + 138 leaves a gap that
        // the status line uses.
        int row = y + 18;
        int left = f_96543_ / 2 - 100;
        if (GraphicsPresets.shaderChoice()) {
            // With the shader button the row spans half the width minus 161 to plus 161: shader
            // 170 wide, then reset and cancel 74 wide each after 2-pixel gaps.
            left = f_96543_ / 2 - 161;
            // Opens the shader choice; the button's label shows the current pick.
            m_142416_(Button.m_253074_(
                            Component.m_237110_(KEY + "shader_button", GraphicsPresets.shaderLabel()),
                            button -> GraphicsPresets.openShaderScreen(this))
                    .m_252987_(left, row, 170, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237115_(
                            "feelixs_soulrend_optimizations.options.standard_shader.tooltip")))
                    .m_253136_());
            left += 172;
        }
        // Without the shader button, reset runs from half the width minus 100 to minus 2 and
        // cancel from the centre to plus 98, close to the 200-wide preset column.
        int small = GraphicsPresets.shaderChoice() ? 74 : 98;
        // Reset and Cancel share the bottom row, narrower when the shader button is there.
        m_142416_(Button.m_253074_(Component.m_237115_("feelixs_soulrend_optimizations.options.reset.button"), button -> confirmReset())
                .m_252987_(left, row, small, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237110_(
                        "feelixs_soulrend_optimizations.options.reset.tooltip", defaultLabel())))
                .m_253136_());
        m_142416_(Button.m_253074_(CommonComponents.f_130655_, button -> m_7379_())
                .m_252987_(left + small + 2, row, small, 20)
                .m_253136_());
    }

    private static Component defaultLabel() {
        return GraphicsPresets.defaultPreset().label();
    }

    /**
     * The confirm dialog's callback sets this screen back in both cases, so declining simply
     * returns here with nothing changed.
     */
    private void confirmReset() {
        // Asks before resetting to the defaults.
        f_96541_.m_91152_(new ConfirmScreen(yes -> {
            if (yes) {
                GraphicsPresets.resetToDefaults();
                status = Component.m_237110_(KEY + "reset_done", defaultLabel());
            }
            f_96541_.m_91152_(this);
        }, Component.m_237115_("feelixs_soulrend_optimizations.options.reset.confirm.title"),
                Component.m_237110_("feelixs_soulrend_optimizations.options.reset.confirm.message",
                        defaultLabel())));
    }

    private void select(GraphicsPreset preset) {
        // apply reports whether the change needs a restart, and that choice decides which status
        // text is shown.
        boolean restart = GraphicsPresets.apply(preset);
        status = restart
                ? Component.m_237110_(KEY + "applied_restart", preset.label())
                : Component.m_237110_(KEY + "applied", preset.label());
        m_232761_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, top - 58, 0xFFFFFF);
        graphics.m_280653_(f_96547_, hardware, f_96543_ / 2, top - 44, 0xA0A0A0);
        graphics.m_280653_(f_96547_, advice, f_96543_ / 2, top - 32, 0xA0A0A0);
        graphics.m_280653_(f_96547_, current, f_96543_ / 2, top - 18, 0xE0E0E0);
        // The offset assumes five preset buttons: top + 124 falls between the last button and the
        // bottom row.
        graphics.m_280653_(f_96547_, status, f_96543_ / 2, top + 5 * 24 + 4, 0x80FF80);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }
}

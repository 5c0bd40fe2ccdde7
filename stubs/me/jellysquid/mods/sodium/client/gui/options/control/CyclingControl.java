// Stand-in for Sodium's value controls (me.jellysquid.mods.sodium.client.gui.options.control): a click steps to the next allowed value.
package me.jellysquid.mods.sodium.client.gui.options.control;

import java.util.Arrays;
import java.util.stream.IntStream;

import me.jellysquid.mods.sodium.client.gui.options.Option;
import me.jellysquid.mods.sodium.client.util.Dim2i;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class CyclingControl<T> implements Control<T> {
    private final Option<T> option;
    private final T[] values;

    public CyclingControl(Option<T> option, T[] values) {
        this.option = option;
        this.values = values;
    }

    // min, min + step, ... up to max.
    public static Integer[] range(int min, int max, int step) {
        return IntStream.iterate(min, i -> i <= max, i -> i + step).boxed().toArray(Integer[]::new);
    }

    @Override
    public Option<T> getOption() {
        return option;
    }

    @Override
    public ControlElement<T> createElement(Dim2i dim) {
        return new ControlElement<>(option, dim) {
            @Override
            public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
                super.m_88315_(graphics, mouseX, mouseY, delta);
                Component value = Component.m_237113_(String.valueOf(option.getValue()));
                this.drawString(graphics, value, dim.getLimitX() - 70, dim.getCenterY() - 4, 0xFFFFFFFF);
            }

            @Override
            public boolean m_6375_(double mouseX, double mouseY, int button) {
                // Sodium's CyclingControl also checks option.isAvailable() before cycling, but
                // this stub cycles unavailable options too.
                if (button != 0 || !dim.containsCursor(mouseX, mouseY)) {
                    return false;
                }
                int at = Arrays.asList(values).indexOf(option.getValue());
                option.setValue(values[(at + 1) % values.length]);
                this.playClickSound();
                return true;
            }
        };
    }

    @Override
    public int getMaxWidth() {
        return 70;
    }
}

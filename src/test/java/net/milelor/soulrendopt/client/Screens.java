package net.milelor.soulrendopt.client;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.List;

import me.jellysquid.mods.sodium.client.gui.SodiumOptionsGUI;
import me.jellysquid.mods.sodium.client.gui.options.control.ControlElement;
import me.jellysquid.mods.sodium.client.util.Dim2i;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;

/** A player's clicks on the stand-in client's open screen. */
final class Screens {
    private Screens() {
    }

    static Screen shown() {
        return Main.client.f_91080_;
    }

    /** What each widget and Video Settings row on the screen is labelled. */
    static List<String> labels() {
        return shown().m_6702_().stream().map(c -> c instanceof AbstractWidget w ? w.m_6035_().getString()
                : ((ControlElement<?>) c).getOption().getName().getString()).toList();
    }

    /** Clicks the widget whose label holds this text; returns the screen then shown. */
    static Screen press(String text) {
        for (GuiEventListener child : shown().m_6702_()) {
            if (child instanceof AbstractWidget w && w.m_6035_().getString().contains(text)) {
                assertTrue(shown().m_6375_(w.m_252754_() + 1, w.m_252907_() + 1, 0), text);
                return shown();
            }
        }
        return fail(text + " not on " + shown().getClass().getSimpleName());
    }

    /** The Video Settings row of the option with this name, or null. */
    static ControlElement<?> row(String name) {
        for (GuiEventListener child : shown().m_6702_()) {
            if (child instanceof ControlElement<?> e && e.getOption().getName().getString().equals(name)) return e;
        }
        return null;
    }

    static Screen click(String rowName) {
        Dim2i d = row(rowName).getDimensions();
        assertTrue(shown().m_6375_(d.x() + 1, d.y() + 1, 0), rowName);
        return shown();
    }

    /** Esc, Options..., Video Settings... */
    static Screen videoSettings() {
        Main.client.m_91152_(new PauseScreen(true));
        press("menu.options");
        return press("options.video");
    }

    /** In a fresh JVM (no JUnit): starts the game, opens Video Settings as the Options button does, prints its labels. */
    public static void main(String[] args) throws Exception {
        Main.start();
        Main.client.m_91152_(new SodiumOptionsGUI(new OptionsScreen(null, Main.client.f_91066_)));
        System.out.println("Video Settings: " + labels());
        System.exit(0);
    }
}

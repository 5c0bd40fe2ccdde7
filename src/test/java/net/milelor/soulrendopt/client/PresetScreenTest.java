/*
 * Starts the client with embeddium removed from the mod list. It then drives the graphics preset
 * screens through Screens.press, using the screen shown after each press. One test walks from the
 * pause menu through Options to the preset screen, checking the render distance left by a preset
 * and by a reset. The other calls the FancyMenu action and placeholders the mod registers.
 */
package net.milelor.soulrendopt.client;

import static net.milelor.soulrendopt.client.Screens.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.Map;

import de.keksuccino.fancymenu.customization.action.ActionRegistry;
import de.keksuccino.fancymenu.customization.placeholder.PlaceholderParser;
import net.irisshaders.iris.gui.screen.ShaderPackScreen;
import net.milelor.soulrendopt.client.presets.GraphicsPresetScreen;
import net.milelor.soulrendopt.client.presets.GraphicsPresets;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraftforge.fml.loading.LoadingModList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Graphics presets without Embeddium: the Options screen's button and FSO's screen; FancyMenu. */
class PresetScreenTest {
    @BeforeAll
    static void start() throws Exception {
        Map<String, String> mods = LoadingModList.defaultMods();
        mods.remove("embeddium");
        LoadingModList.setMods(mods);
        Main.start();
    }

    static int renderDistance() {
        return Main.client.f_91066_.m_231984_().m_231551_();
    }

    @Test
    void optionsButtonOpensPresetScreen() {
        Main.client.m_91152_(new PauseScreen(true));
        Screen options = press("menu.options");
        assertInstanceOf(OptionsScreen.class, options);
        Screen presets = press("Graphics Presets...");
        assertInstanceOf(GraphicsPresetScreen.class, presets);
        // Choosing Low sets render distance 8, and the same button is then labelled "> Low <".
        press("Low");
        assertEquals(8, renderDistance());
        press("> Low <");
        // The shader button opens Iris's pack screen, and Cancel must return the very same preset
        // screen instance.
        assertInstanceOf(ShaderPackScreen.class, press("Shader: "));
        assertEquals(presets, press("Cancel"));
        // Reset asks for confirmation first; answering Yes returns to the preset screen with
        // render distance 14.
        assertInstanceOf(ConfirmScreen.class, press("Reset"));
        assertEquals(presets, press("Yes"));
        assertEquals(14, renderDistance());
        assertEquals(options, press("Done"));
    }

    @Test
    void fancyMenuActionsAndPlaceholders() {
        // The potato preset sets render distance 6. The placeholder text must then read the
        // current preset and the recommended one, separated by " / ".
        ActionRegistry.getAction("fso_graphics_preset").execute("potato");
        assertEquals(6, renderDistance());
        String recommended = GraphicsPresets.recommended().label().getString();
        assertEquals("Potato / " + recommended, PlaceholderParser.replacePlaceholders(
                "{\"placeholder\":\"fso_graphics_preset\"} / {\"placeholder\":\"fso_recommended_preset\"}"));
        // The open action is called with null and must leave the preset screen in
        // Main.client.f_91080_.
        ActionRegistry.getAction("fso_open_graphics_presets").execute(null);
        assertInstanceOf(GraphicsPresetScreen.class, Main.client.f_91080_);
    }
}

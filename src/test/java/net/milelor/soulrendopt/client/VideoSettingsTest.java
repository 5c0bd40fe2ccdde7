/*
 * Drives a started game through its menus by simulated clicks to check the High preset notice on
 * the title screen, the preset page in Embeddium's Video Settings, and adopting a shader pack
 * chosen on Oculus' screen. The game, its options and FRAMES are shared by every test. The tests
 * run in method-name order, so highNoticeUntilVideoSettingsOpen comes before the two tests that
 * open Video Settings. That test shows that opening Video Settings ends the notice.
 */
package net.milelor.soulrendopt.client;

import static net.milelor.soulrendopt.client.Screens.click;
import static net.milelor.soulrendopt.client.Screens.labels;
import static net.milelor.soulrendopt.client.Screens.press;
import static net.milelor.soulrendopt.client.Screens.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import me.jellysquid.mods.sodium.client.SodiumClientMod;
import me.jellysquid.mods.sodium.client.gui.SodiumGameOptions.GraphicsQuality;
import net.irisshaders.iris.gui.screen.ShaderPackScreen;
import net.milelor.soulrendopt.compat.oculus.OculusPresets;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.main.Main;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.FMLPaths;

import org.embeddedt.embeddium.gui.EmbeddiumVideoOptionsScreen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The High notice; Embeddium's Video Settings: FSO's page under one sidebar entry; Oculus' shader screen. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class VideoSettingsTest {
    /**
     * Grows by one entry for each rendered screen frame and is never cleared; only the last entry
     * is read.
     */
    private static final List<GuiGraphics> FRAMES = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        Main.start();
        Main.tick();
        MinecraftForge.EVENT_BUS.addListener((ScreenEvent.Render.Post e) -> FRAMES.add(e.getGuiGraphics()));
    }

    /**
     * Shows the title screen and ticks once so that it is drawn. It reads index FRAMES.size() - 1,
     * so it throws IndexOutOfBoundsException if no frame has been rendered yet.
     */
    static String titleScreenFrame() {
        Main.client.m_91152_(new TitleScreen());
        Main.tick();
        return String.join(" ", FRAMES.get(FRAMES.size() - 1).drawn);
    }

    /**
     * The value shown in a Video Settings row, which may not be applied yet. Screens.row returns
     * null for a name not on the screen, so this then throws NullPointerException.
     */
    static Object value(String row) {
        return row(row).getOption().getValue();
    }

    /**
     * The render distance the game options hold, which stays behind the row value until Apply is
     * pressed.
     */
    static int renderDistance() {
        return Main.client.f_91066_.m_231984_().m_231551_();
    }

    @Test
    void highNoticeUntilVideoSettingsOpen() {
        assertTrue(titleScreenFrame().contains("FSO started the game on the High graphics preset."));
        press("menu.options");
        press("options.video");
        assertFalse(titleScreenFrame().contains("High graphics preset"));
    }

    @Test
    void presetPageSyncsAppliesAndResets() {
        Screen video = Screens.videoSettings();
        assertInstanceOf(EmbeddiumVideoOptionsScreen.class, video);
        // subList(3, 10) checks the seven labels at indices 3 to 9 and leaves the first three
        // unchecked.
        assertEquals(List.of("feelixs_soulrend_optimizations", "Graphics", "sodium.options.pages.performance",
                "Graphics Preset", "Shader", "Reset to Defaults", "options.renderDistance"), labels().subList(3, 10));
        Main.tick();
        assertEquals("HIGH", value("Graphics Preset").toString());
        // A click on the preset row changes the other rows at the next tick: render distance goes
        // from 14 to 16 in its row, while the game keeps 14 until Apply. After Apply the preset
        // reads ULTRA.
        click("Graphics Preset");
        Main.tick();
        assertEquals(16, value("options.renderDistance"));
        assertEquals(14, renderDistance());
        press("sodium.options.buttons.apply");
        assertEquals(16, renderDistance());
        assertEquals(GraphicsQuality.FANCY, SodiumClientMod.options().quality.weatherQuality);
        Main.tick();
        assertEquals("ULTRA", value("Graphics Preset").toString());
        // Changing the render distance row by hand makes the preset read CUSTOM after the next
        // tick.
        click("options.renderDistance");
        Main.tick();
        assertEquals("CUSTOM", value("Graphics Preset").toString());
        // Reset asks for confirmation first. Yes returns to the same screen object and sets the
        // game's render distance back to 14 with no further Apply.
        assertInstanceOf(ConfirmScreen.class, click("Reset to Defaults"));
        assertEquals(video, press("Yes"));
        assertEquals(14, renderDistance());
    }

    @Test
    void shaderPackAppliedOnOculusScreenIsAdopted() throws Exception {
        // Creates the shaderpacks folder under the game directory if needed and writes an empty
        // MyPack.zip into it.
        Path packs = Files.createDirectories(FMLPaths.GAMEDIR.get().resolve("shaderpacks"));
        Files.write(packs.resolve("MyPack.zip"), new byte[0]);
        Screen video = Screens.videoSettings();
        assertInstanceOf(ShaderPackScreen.class, click("Shader"));
        // The lowercase name without an extension is expected to resolve to the file name as it is
        // on disk.
        assertEquals("MyPack.zip", OculusPresets.select("mypack"));
        // Applying on Oculus' screen returns to Video Settings, and the chosen pack must then
        // appear in the mod's graphics.properties under the config directory.
        assertEquals(video, press("options.iris.apply"));
        assertTrue(Files.readString(FMLPaths.CONFIGDIR.get().resolve("feelixs_soulrend_optimizations/graphics.properties"))
                .contains("shader=MyPack.zip"));
    }
}

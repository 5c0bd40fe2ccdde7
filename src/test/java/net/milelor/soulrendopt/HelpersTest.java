/*
 * Checks three helpers on a game started once in this JVM: the Origins back button, idle terrain
 * generation through Chunky, and the Java settings offer on the title screen. The tests run in
 * @Order and build on one another. The first two change the player's origins, and the third stops
 * the server with Main.stop. Screens are opened through Main.client, and buttons are found by
 * translation key.
 */
package net.milelor.soulrendopt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;

import io.github.apace100.origins.component.OriginComponent;
import io.github.apace100.origins.origin.OriginLayer;
import io.github.apace100.origins.origin.OriginLayers;
import io.github.apace100.origins.registry.ModComponents;
import io.github.apace100.origins.screen.ChooseOriginScreen;
import net.milelor.soulrendopt.client.JavaSettings;
import net.milelor.soulrendopt.client.JavaSettingsScreen;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.PlainTextButton;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.popcraft.chunky.ChunkyProvider;

/** In-game helpers on the stand-in client: the Origins back button, idle terrain, the Java settings offer. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HelpersTest {
    private static final String WORLD = "minecraft:overworld";
    private static final String BACK = "feelixs_soulrend_optimizations.origins.back";

    @BeforeAll
    static void start() throws Exception {
        Main.start();
    }

    /** The button of the open screen whose translated label has the key, or null. */
    private static Button button(String key) {
        // Only a Button whose label is translatable content with exactly this key matches, so
        // literal labels never do. The first match wins, and null lets a test assert that the
        // button is absent.
        return Main.client.f_91080_.m_6702_().stream().filter(l -> l instanceof Button b
                        && b.m_6035_().m_214077_() instanceof TranslatableContents tc && tc.m_237508_().equals(key))
                .map(Button.class::cast).findFirst().orElse(null);
    }

    private static void tick(int n) {
        for (int i = 0; i < n; i++) Main.tick();
    }

    @Test
    @Order(1)
    void originsBackChoosesTheEarlierLayerAgain() {
        ArrayList<OriginLayer> layers = OriginLayers.getLayers();
        // On layer 0 there is no earlier layer, so there is no back button.
        Main.client.m_91152_(new ChooseOriginScreen(layers, 0, false));
        assertNull(button(BACK));
        button("origins.gui.select").m_5691_();
        // Each press is followed by one tick before the player's origins are checked.
        tick(1);
        OriginComponent origins = ModComponents.ORIGIN.get(Main.player);
        assertTrue(origins.hasOrigin(layers.get(0)));

        // Back drops the layer 0 choice, sets the player to choosing again, and opens a new
        // chooser that shows origins:human.
        button(BACK).m_5691_();
        tick(1);
        assertFalse(origins.hasOrigin(layers.get(0)));
        assertTrue(origins.isSelectingOrigin());
        ChooseOriginScreen again = assertInstanceOf(ChooseOriginScreen.class, Main.client.f_91080_);
        assertEquals("origins:human", again.shownOrigin().getIdentifier().toString());
    }

    @Test
    @Order(2)
    void rulesNoResetOnceAllIsChosenNoButtonWithoutFsoOnTheServer() {
        ArrayList<OriginLayer> layers = OriginLayers.getLayers();
        Main.client.m_91152_(new ChooseOriginScreen(layers, 0, false));
        button("origins.gui.select").m_5691_();
        tick(1);
        // The command fills the class layer, so every layer is chosen and back must no longer
        // reset anything.
        Main.chat("/origin set Player origins:class origins:warrior");
        button(BACK).m_5691_();
        tick(1);
        assertTrue(ModComponents.ORIGIN.get(Main.player).hasAllOrigins());

        // With the server marked as lacking FSO, the chooser on layer 1 shows no back button. The
        // flag is set back to true afterwards for the later tests.
        SimpleChannel.setServerSide(() -> Main.player, false);
        Main.client.m_91152_(new ChooseOriginScreen(layers, 1, false));
        assertNull(button(BACK));
        SimpleChannel.setServerSide(() -> Main.player, true);
    }

    @Test
    @Order(3)
    void idleTerrainStartsWhenIdleStopsOnInputAndServerStop() {
        Main.client.m_91152_(null);
        // After 1240 ticks with no screen open, Chunky runs on the overworld. A key press followed
        // by 21 ticks stops it.
        tick(1240);
        assertTrue(ChunkyProvider.get().isRunning(WORLD));
        Main.client.f_91068_.keyPress(32);
        tick(21);
        assertFalse(ChunkyProvider.get().isRunning(WORLD));

        // With the chooser open and no input, Chunky runs again 21 ticks later, and stopping the
        // server ends it.
        Main.client.m_91152_(new ChooseOriginScreen(OriginLayers.getLayers(), 0, false));
        tick(21);
        assertTrue(ChunkyProvider.get().isRunning(WORLD));
        Main.stop();
        assertFalse(ChunkyProvider.get().isRunning(WORLD));
    }

    @Test
    @Order(4)
    void javaSettingsLinkCopyAndDismiss() {
        TitleScreen title = new TitleScreen();
        Main.client.m_91152_(title);
        button("feelixs_soulrend_optimizations.java.link").m_5691_();
        assertInstanceOf(JavaSettingsScreen.class, Main.client.f_91080_);
        button("feelixs_soulrend_optimizations.java.copy").m_5691_();
        // Copy must leave exactly JavaSettings.ARGUMENTS where Main.client.f_91068_ reads it back.
        assertEquals(JavaSettings.ARGUMENTS, Main.client.f_91068_.m_90876_());

        button("feelixs_soulrend_optimizations.java.dismiss").m_5691_();
        // Dismiss leaves a java-settings-dismissed marker under FsoPaths.local(). It returns to
        // the same title screen, which no longer has a PlainTextButton.
        assertTrue(Files.isRegularFile(FsoPaths.local().resolve("java-settings-dismissed")));
        assertEquals(title, Main.client.f_91080_);
        assertTrue(title.m_6702_().stream().noneMatch(PlainTextButton.class::isInstance));
    }
}

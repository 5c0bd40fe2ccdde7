/*
 * Shows a wrapped, blinking red notice at the bottom of the title screen while a pending flag is
 * set, and clears it when a Video Settings screen or the preset screen opens. The flag is mirrored
 * by a marker file in FsoPaths.local(): arm() writes it, opening a matching screen deletes it, and
 * the first check after start reads whether the file exists. register() must be called for the
 * render and opening listeners to run at all.
 */
package net.milelor.soulrendopt.client.presets;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.milelor.soulrendopt.FsoPaths;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.VideoSettingsScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Notice about the High preset, blinking on the title screen once armed until the player opens
 * a Video Settings screen (vanilla's, Embeddium's, Sodium's or the preset screen). A marker file
 * keeps it pending across restarts.
 */
public final class HighNotice {
    private static final Logger LOG = LoggerFactory.getLogger("FSO");
    private static final String FILE = "high-preset-notice";
    private static final Component TEXT =
            Component.m_237115_("feelixs_soulrend_optimizations.notice.high_preset");
    /** Embeddium/Sodium Video Settings screens, matched by class name. */
    private static final String[] VIDEO_SCREENS = new String[]{
            "org.embeddedt.embeddium.gui.EmbeddiumVideoOptionsScreen",
            "me.jellysquid.mods.sodium.client.gui.SodiumOptionsGUI"};

    private static final int BLINK_MS = 500;
    private static final int BRIGHT_RED = 0xFF5555;
    private static final int DARK_RED = 0xAA0000;
    private static final int MAX_WIDTH = 460;
    private static final int LINE = 10;

    /**
     * Null means the marker file has not been checked yet; pending() fills it in on first use.
     */
    private static Boolean pending;
    /**
     * Width the cached lines were wrapped for; -1 forces the first render to wrap the text.
     */
    private static int linesWidth = -1;
    private static List<FormattedCharSequence> lines = List.of();

    private HighNotice() {
    }

    public static void register() {
        MinecraftForge.EVENT_BUS.addListener(HighNotice::onRender);
        MinecraftForge.EVENT_BUS.addListener(HighNotice::onOpening);
    }

    /** Makes the notice pending and writes the marker file so it survives a restart. */
    static void arm() {
        // The flag is set before writing, so a failed write still shows the notice for this
        // session, just not after a restart.
        pending = true;
        try {
            Files.createDirectories(FsoPaths.local());
            Files.writeString(file(), "shown until Video Settings is opened\n");
        } catch (IOException e) {
            LOG.warn("[FSO] could not write {}: {}", file(), e.toString());
        }
    }

    private static boolean pending() {
        if (pending == null) {
            pending = Files.isRegularFile(file());
        }
        return pending;
    }

    private static void onRender(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        if (!(screen instanceof TitleScreen) || !pending()) {
            return;
        }
        Font font = Minecraft.m_91087_().f_91062_;
        // The text wraps to the screen width minus 20, capped at 460, and is wrapped again only
        // when that width changes, such as after a resize.
        int width = Math.min(screen.f_96543_ - 20, MAX_WIDTH);
        if (width != linesWidth) {
            lines = font.m_92923_(TEXT, width);
            linesWidth = width;
        }
        // The colour switches every 500 ms: at 1250 ms, 1250 / 500 is 2, which is even, so bright
        // red; at 1600 ms it is 3, so dark red.
        int color = (System.currentTimeMillis() / BLINK_MS) % 2 == 0 ? BRIGHT_RED : DARK_RED;
        GuiGraphics graphics = event.getGuiGraphics();
        // Lines stack upward from 14 pixels above the bottom: with a height of 240 and two lines,
        // they start at 206 and 216.
        int y = screen.f_96544_ - 14 - lines.size() * LINE;
        for (FormattedCharSequence line : lines) {
            graphics.m_280364_(font, line, screen.f_96543_ / 2, y, color);
            y += LINE;
        }
    }

    private static void onOpening(ScreenEvent.Opening event) {
        if (!pending() || !videoSettings(event.getNewScreen())) {
            return;
        }
        // The flag is cleared even if deleting fails; the leftover file then brings the notice
        // back on the next start.
        pending = false;
        try {
            Files.deleteIfExists(file());
        } catch (IOException e) {
            LOG.warn("[FSO] could not delete {}: {}", file(), e.toString());
        }
    }

    /** True for vanilla's, Embeddium's and Sodium's Video Settings screens and the preset screen. */
    private static boolean videoSettings(Screen screen) {
        if (screen instanceof VideoSettingsScreen || screen instanceof GraphicsPresetScreen) {
            return true;
        }
        // The instanceof checks already return false for null, so this guard only protects the
        // getClass call below.
        if (screen == null) {
            return false;
        }
        // Only the exact class names match, not subclasses of those screens.
        String name = screen.getClass().getName();
        for (String video : VIDEO_SCREENS) {
            if (name.equals(video)) {
                return true;
            }
        }
        return false;
    }

    private static Path file() {
        return FsoPaths.local().resolve(FILE);
    }
}

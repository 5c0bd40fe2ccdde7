package net.milelor.soulrendopt.client;

import net.milelor.soulrendopt.SoulrendOpt;
import net.milelor.soulrendopt.Timeline;
import net.milelor.soulrendopt.client.presets.PresetSelfTest;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * Client-side timeline marks and benchmark chaining: the title screen, the first joined world and JEI
 * being done; when {@code -Dfso.bench.quit} is set, the preset self-test, the screen bench, the tree bench
 * and the client-FPS bench then run in order as enabled, and the game closes once the last one is done.
 * {@code -Dfso.bench.mute} sets the master volume to zero.
 */
public final class ClientMarks {
    /** Ticks between writing {@code jei_done} and starting the bench chain. */
    private static final int QUIT_AFTER_JEI_TICKS = 200;

    /** -1 until {@link #jeiDone}, then the tick countdown. */
    private static int ticksSinceJei = -1;
    /**
     * Ensures the volume is set once; the listener itself stays registered.
     */
    private static boolean muted;

    private ClientMarks() {
    }

    public static void register() {
        MinecraftForge.EVENT_BUS.addListener((ScreenEvent.Opening e) -> {
            if (!(e.getScreen() instanceof TitleScreen)) {
                return;
            }
            // The report is rewritten only when mark returns true.
            if (Timeline.mark("title_screen")) {
                Timeline.write(SoulrendOpt.reportFile());
            }
        });
        MinecraftForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingIn e) -> {
            if (Timeline.mark("joined_world")) {
                Timeline.write(SoulrendOpt.reportFile());
            }
        });
        if (Boolean.getBoolean("fso.bench.quit")) {
            // counts client ticks after jei_done, then runs the enabled benches and quits
            MinecraftForge.EVENT_BUS.addListener(ClientMarks::benchQuit);
        }
        if (Boolean.getBoolean("fso.bench.mute")) {
            // master volume to zero on the first client tick
            MinecraftForge.EVENT_BUS.addListener(ClientMarks::mute);
        }
    }

    private static void mute(TickEvent.ClientTickEvent e) {
        if (e.phase == TickEvent.Phase.START && !muted) {
            muted = true;
            Minecraft.m_91087_().f_91066_.m_246669_(SoundSource.MASTER).m_231514_(0.0);
        }
    }

    /** Marks JEI as done and starts the countdown to the bench chain. */
    public static void jeiDone() {
        if (Timeline.mark("jei_done")) {
            Timeline.write(SoulrendOpt.reportFile());
        }
        ticksSinceJei = 0;
    }

    private static void benchQuit(TickEvent.ClientTickEvent e) {
        // Counts END phases only. A negative value means jeiDone has not run or the chain has
        // already started.
        if (e.phase != TickEvent.Phase.END || ticksSinceJei < 0) {
            return;
        }
        // Pre-increment: jeiDone sets 0, so the chain starts on the 200th END tick after it.
        if (++ticksSinceJei < QUIT_AFTER_JEI_TICKS) {
            return;
        }
        // Set before starting the chain, so the ticks that pass while benches run do not start it
        // again. Only another jeiDone re-arms it.
        ticksSinceJei = -1;
        if (PresetSelfTest.enabled()) {
            // Each stage either passes the next stage as its completion callback and returns, or
            // calls it directly. The order is preset test, screens, trees, FPS, quit.
            PresetSelfTest.start(ClientMarks::afterPresetCheck);
            return;
        }
        afterPresetCheck();
    }

    private static void afterPresetCheck() {
        if (ScreenBench.enabled()) {
            ScreenBench.start(ClientMarks::afterScreens);
            return;
        }
        afterScreens();
    }

    private static void afterScreens() {
        if (TreeBench.enabled()) {
            TreeBench.start(ClientMarks::afterTrees);
            return;
        }
        afterTrees();
    }

    private static void afterTrees() {
        // A positive seconds value enables the FPS bench.
        if (FpsBench.seconds() > 0) {
            FpsBench.start(ClientMarks::quit);
            return;
        }
        quit();
    }

    private static void quit() {
        // Marked and written before closing, so the report includes bench_quit.
        if (Timeline.mark("bench_quit")) {
            Timeline.write(SoulrendOpt.reportFile());
        }
        Minecraft.m_91087_().m_91395_();
    }
}

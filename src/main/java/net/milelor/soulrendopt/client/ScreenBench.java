package net.milelor.soulrendopt.client;

import net.milelor.soulrendopt.Mods;
import net.milelor.soulrendopt.client.presets.GraphicsPresetScreen;
import net.milelor.soulrendopt.compat.embeddium.EmbeddiumPresets;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@code -Dfso.bench.screens=true}: opens the three menu surfaces this mod
 * rebuilds (options, graphics-presets, video-settings) in sequence, captures
 * each as a screenshot fso-*.png, then closes the screen and runs the
 * completion callback. Off by default.
 */
public final class ScreenBench {

    private static final Logger LOG = LoggerFactory.getLogger("FSO");

    /**
     * Each surface gets a 40-tick window, about two seconds at 20 ticks per second.
     */
    private static final int STEP_TICKS = 40;

    /**
     * -1 means idle; the tick handler returns at once.
     */
    private static int tick = -1;
    private static Runnable onDone;
    /** The listener is added by the first start and stays for the session. */
    private static boolean listening;

    private ScreenBench() {}

    public static boolean enabled() { return Boolean.getBoolean("fso.bench.screens"); }

    public static void start(Runnable whenDone) {
        onDone = whenDone;
        tick = 0;
        // The listener stays registered after the run; with tick reset to -1 it does nothing.
        if (!listening) {
            listening = true;
            MinecraftForge.EVENT_BUS.addListener(ScreenBench::onClientTick);
        }
    }

    private static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || tick < 0) return;
        Minecraft mc = Minecraft.m_91087_();
        // Windows: ticks 0-39 options, 40-79 presets, 80-119 video, 120-159 an idle window before
        // closing.
        int step = tick / STEP_TICKS;
        boolean last = tick % STEP_TICKS == STEP_TICKS - 1;
        tick++;
        // One screenshot per opened surface: options, presets, video settings.
        if (tick % STEP_TICKS == 1 && step <= 2) open(mc, step);
        if (!last) return;
        // The idle fourth window ends the run by closing the screen and running the callback.
        if (step > 2) {
            tick = -1;
            mc.m_91152_(null);
            onDone.run();
            return;
        }
        String name = "fso-" + (step == 0 ? "options" : step == 1 ? "presets" : "video") + ".png";
        Screenshot.m_92295_(mc.f_91069_, name, mc.m_91385_(),
                message -> LOG.info("[FSO] bench: screenshot {}", name));
    }

    private static void open(Minecraft mc, int step) {
        Screen screen;
        switch (step) {
            case 0 -> screen = new OptionsScreen(null, mc.f_91066_);
            case 1 -> screen = new GraphicsPresetScreen(null);
            // Without embeddium no screen opens, yet a "video" screenshot is still taken.
            default -> screen = Mods.present("embeddium")
                    ? EmbeddiumPresets.videoSettings(null) : null;
        }
        mc.m_91152_(screen);
    }
}

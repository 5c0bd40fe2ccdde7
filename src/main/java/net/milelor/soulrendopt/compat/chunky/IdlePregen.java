package net.milelor.soulrendopt.compat.chunky;

import java.util.UUID;

import net.milelor.soulrendopt.client.OriginBackButton;
import net.milelor.soulrendopt.client.TerrainFrameCap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

import org.popcraft.chunky.ChunkyProvider;
import org.popcraft.chunky.api.ChunkyAPI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pre-generates terrain around the player with Chunky while they are idle. Once the
 * player is no longer idle, the running generation is cancelled at the next check.
 *
 * Disabled in bench runs that quit ({@code fso.bench.quit}) unless
 * {@code fso.bench.idleterrain} is set.
 */
public final class IdlePregen {

    private static final Logger LOG = LoggerFactory.getLogger("FSO");

    /** Chunky selection radius in blocks (a square around the player). */
    private static final int RADIUS = 384;

    /** Idle ticks before the player counts as idle and pregen starts (~60 s). */
    private static final int IDLE_TICKS = 1200;

    /** Ticks between player checks: once a second. */
    private static final int CHECK_TICKS = 20;

    /** Unattended idle terrain stays out of quitting bench runs unless asked for. */
    private static final boolean BENCH_OFF =
            Boolean.getBoolean("fso.bench.quit") &&
                    !Boolean.getBoolean("fso.bench.idleterrain");

    /**
     * Capped at IDLE_TICKS, so it never overflows however long the game sits idle.
     */
    private static int idleTicks;
    private static int ticks;

    /** Mouse position from the last tick; NaN forces a fresh baseline. */
    private static double mouseX = Double.NaN;
    private static double mouseY;

    /**
     * Written by run and stop on the server thread and read on the client thread in onClientTick.
     */
    private static volatile String world;
    private static BlockPos center;

    /**
     * The last finished run, set and cleared together with done; cleared on server stop so another
     * save starts fresh.
     */
    private static String doneWorld;
    private static BlockPos done;

    private IdlePregen() { }

    public static void register() {
        if (BENCH_OFF) {
            return;
        }
        MinecraftForge.EVENT_BUS.addListener(IdlePregen::onClientTick);
        // Game input resets the idle clock.
        MinecraftForge.EVENT_BUS.addListener((InputEvent.Key e) -> idleTicks = 0);
        MinecraftForge.EVENT_BUS.addListener((InputEvent.MouseButton.Pre e) -> idleTicks = 0);
        MinecraftForge.EVENT_BUS.addListener((InputEvent.MouseScrollingEvent e) -> idleTicks = 0);
        MinecraftForge.EVENT_BUS.addListener((ServerStoppingEvent e) -> {
            stop();
            doneWorld = null;
            done = null;
        });
    }

    private static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();

        // Every-tick part: maintain the idle clock from the cursor movement.
        double x = mc.f_91067_.m_91589_();
        double y = mc.f_91067_.m_91594_();
        // NaN equals nothing, so the first tick always takes a fresh baseline and resets the
        // clock.
        if (x != mouseX || y != mouseY) {
            mouseX = x;
            mouseY = y;
            idleTicks = 0;
        } else if (idleTicks < IDLE_TICKS) {
            idleTicks++;
        }

        // The Chunky part runs on every 20th tick only.
        if (++ticks < CHECK_TICKS) {
            return;
        }
        ticks = 0;
        IntegratedServer server = mc.m_91092_();
        // Only a singleplayer game with its integrated server and a loaded player and level gets
        // pregen.
        if (server == null || mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }
        // Pregen runs only while not paused, with either the origin choice screen
        // open or the game idle, and while no terrain is missing.
        boolean idle = !mc.m_91104_()
                && (OriginBackButton.choosing(mc.f_91080_) || idleTicks >= IDLE_TICKS)
                && !TerrainFrameCap.terrainMissing(mc);
        UUID id = mc.f_91074_.m_20148_();
        if (idle) {
            // Chunky tasks and the world/center state are handled on the server thread.
            server.execute(() -> run(server, id));
        } else if (world != null) {
            server.execute(IdlePregen::stop);
        }
    }

    /** Idle: start at the player or watch the running task finish. */
    private static void run(IntegratedServer server, UUID id) {
        ChunkyAPI api = api();
        if (api == null) {
            return;
        }
        if (world != null) {
            // Task running: it finishes by itself; remember where it was done.
            if (api.isRunning(world)) {
                return;
            }
            doneWorld = world;
            done = center;
            world = null;
            LOG.info("[FSO] idle terrain: done around {}", done);
            return;
        }
        ServerPlayer player = server.m_6846_().m_11259_(id);
        if (player == null) {
            return;
        }
        BlockPos at = player.m_20183_();
        String name = player.m_9236_().m_46472_().m_135782_().toString();
        // Already covered this spot (still within half the radius of the last run).
        if (name.equals(doneWorld) && done.m_123314_(at, RADIUS / 2.0)) {
            return;
        }
        // A task already running in that world is left alone and world stays null, so stop never
        // cancels a task not started here.
        if (!api.isRunning(name)
                && api.startTask(name, "square", at.m_123341_(), at.m_123343_(), RADIUS, RADIUS, "concentric")) {
            world = name;
            center = at;
            LOG.info("[FSO] idle terrain: generating {} blocks around {} in {}", RADIUS, at, name);
        }
    }

    private static void stop() {
        // Read once, so the cancel acts on the same name that is cleared.
        String running = world;
        if (running == null) {
            return;
        }
        // Cleared before cancelling so a queued second stop finds nothing to do.
        world = null;
        ChunkyAPI api = api();
        if (api != null) {
            api.cancelTask(running);
        }
        LOG.info("[FSO] idle terrain: stopped (player back)");
    }

    /**
     * An IllegalStateException from the provider becomes null, and every caller then skips its
     * work.
     */
    private static ChunkyAPI api() {
        try {
            return ChunkyProvider.get().getApi();
        } catch (IllegalStateException e) {
            return null;
        }
    }
}

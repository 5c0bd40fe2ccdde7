package net.milelor.soulrendopt.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;

import net.milelor.soulrendopt.FsoPaths;
import net.milelor.soulrendopt.Mods;
import net.milelor.soulrendopt.compat.embeddium.ChunkStats;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Repeatable FPS benchmark, driven by system properties.
 * <p>
 * The player is switched to spectator and pinned at a fixed height, first
 * hovering for a third of the run, then flying along +X at `fso.bench.speed`
 * blocks per second. With `fso.bench.crowd` mobs a crowd is spawned afterwards
 * and measured from a fixed camera above it.
 * <p>
 * Frame times are frame-to-frame gaps from `RenderTickEvent`, summarised as
 * average, 1% low and percentiles per phase; the results go to the log and to
 * a JSON report in the logs' `bench` folder.
 */
public final class FpsBench {

    private static final Logger LOG = LoggerFactory.getLogger("FSO");

    /** Camera height while hovering and flying. */
    private static final double HEIGHT = 120.0;

    /** Fly speed from `fso.bench.speed` in blocks/second (default 10),
     *  stored as blocks per tick. */
    private static final double SPEED = Double.parseDouble(System.getProperty("fso.bench.speed", "10")) / 20.0;

    /**
     * How the fly phase moves the player: "server" moves the server-side
     * player, so the client only sees it through the integrated server's
     * sync; anything else moves the client's own player directly.
     */
    private static final boolean SERVER_MOVES = "server".equals(System.getProperty("fso.bench.walk"));

    /** Blocks of +X to jump at the instant the fly phase starts - a teleport,
     *  not flight (`fso.bench.jump`, default 0). */
    private static final int JUMP = Integer.getInteger("fso.bench.jump", 0);
    /**
     * 0 leaves thread priorities alone. Any other value must lie within
     * Thread.MIN_PRIORITY..MAX_PRIORITY (1..10), or setPriority throws.
     */
    private static final int GEN_PRIORITY = Integer.getInteger("fso.bench.genpriority", 0);

    /** Upper bound on recorded frames. */
    private static final int MAX_FRAMES = 60_000;

    /** Ticks between spawning the crowd and starting to measure it. */
    private static final int CROWD_SETTLE_TICKS = 200;
    /** How long the crowd is measured, in ticks. */
    private static final int CROWD_TICKS = 600;

    /** Crowd cycles through these types. */
    private static final EntityType<?>[] CROWD_TYPES = {
            EntityType.f_20501_, EntityType.f_20524_, EntityType.f_20458_, EntityType.f_20481_,
            EntityType.f_20497_, EntityType.f_20511_, EntityType.f_20493_, EntityType.f_20513_,
            EntityType.f_20460_, EntityType.f_20479_, EntityType.f_20558_, EntityType.f_20566_,
            EntityType.f_20562_, EntityType.f_20492_, EntityType.f_20495_,
    };

    /**
     * Frame-to-frame gaps in nanoseconds, filled in order by onRenderTick. Frames past MAX_FRAMES
     * are dropped, so at 1000 fps only the first 60 s are kept.
     */
    private static final long[] FRAMES = new long[MAX_FRAMES];
    private static int frameCount;
    /** Frames already recorded when the fly phase started, i.e. the cut
     *  between hovering and flying. */
    private static int stillFrames = -1;
    /** Same cut, for the end of the measured flight (before the crowd
     *  phase, if enabled). */
    private static int flyEndFrames = -1;
    /** Cut for the start of the crowd phase (after its settle). */
    private static int crowdFrames = -1;
    private static long lastFrame;
    /** Client ticks since the run started; negative while not running. */
    private static int tick = -1;
    /** Ticks for hovering plus flying. */
    private static int totalTicks;
    /** Mobs to spawn for the crowd phase (`fso.bench.crowd`, default 0 =
     *  no crowd phase). */
    private static int crowd;
    /**
     * Only the first close is logged, so a screen that keeps reopening does not flood the log.
     */
    private static int closedScreens;
    private static double startX;
    private static double startZ;
    /**
     * Volatile because spawnCrowd writes it on the server thread while onClientTick reads it on
     * the client thread.
     */
    private static volatile double crowdY;
    private static Runnable onDone;
    /** The two listeners are added by the first start and stay for the session. */
    private static boolean listening;

    private FpsBench() {}

    /** `fso.bench.fps` is the whole switch - the default 0 keeps the
     *  benchmark off. */
    public static int seconds() {
        return Integer.getInteger("fso.bench.fps", 0);
    }

    /** Begins the benchmark. Needs a single-player world already open:
     *  the server runs the crowd, the client measures and drives the flight. */
    public static void start(Runnable whenDone) {
        Minecraft mc = Minecraft.m_91087_();
        IntegratedServer server = mc.m_91092_();
        LocalPlayer player = mc.f_91074_;
        // Without a world the caller's continuation still runs, so a chained sequence of runs does
        // not stall.
        if (server == null || player == null) {
            LOG.warn("[FSO] fps bench: needs a singleplayer world");
            whenDone.run();
            return;
        }
        onDone = whenDone;
        // 20 client ticks per second, so 60 s gives 1200 ticks: 400 hovering and 800 flying.
        totalTicks = seconds() * 20;
        crowd = Integer.getInteger("fso.bench.crowd", 0);
        startX = player.m_20185_();
        startZ = player.m_20189_();
        // The player list and game mode belong to the server thread, so the change is queued there
        // rather than made from the client.
        server.execute(() -> {
            ServerPlayer serverPlayer = server.m_6846_().m_11259_(player.m_20148_());
            if (serverPlayer != null) {
                serverPlayer.m_143403_(GameType.SPECTATOR);
            }
        });
        if (Mods.present("embeddium")) ChunkStats.applyBenchSettings();
        // Optional frame cap: `-Dfso.bench.maxfps=N` sets the video settings' framerate
        // limit for the run.
        Integer benchMaxFps = Integer.getInteger("fso.bench.maxfps");
        if (benchMaxFps != null) {
            mc.f_91066_.m_232035_().m_231514_(benchMaxFps);
            LOG.info("[FSO] bench: frame limit {}", benchMaxFps);
        }
        if (!listening) {
            listening = true;
            MinecraftForge.EVENT_BUS.addListener(FpsBench::onClientTick);
            MinecraftForge.EVENT_BUS.addListener(FpsBench::onRenderTick);
        }
        // A run measures its own frames only.
        frameCount = 0;
        stillFrames = flyEndFrames = crowdFrames = -1;
        lastFrame = 0;
        // Setting tick last arms both listeners. Until then they return early.
        tick = 0;
        LOG.info("[FSO] fps bench: {} s from {} {}{}", seconds(), (int) startX, (int) startZ,
                crowd > 0 ? ", then " + crowd + " mobs" : "");
    }

    private static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || tick < 0) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;
        // Hover for the first third, then fly SPEED blocks per tick along +X.
        int flyFrom = totalTicks / 3;
        if (tick < totalTicks) {
            // Uses `>` rather than `>=`, so at tick == flyFrom the player is still at startX, and
            // JUMP first applies one tick later. With speed 10 (0.5 per tick), flyFrom 200 and
            // tick 300: x = startX + JUMP + 50.
            double x = startX + (tick > flyFrom ? JUMP + (tick - flyFrom) * SPEED : 0);
            if (SERVER_MOVES) {
                moveOnServer(mc, player, x);
            } else {
                player.m_6034_(x, HEIGHT, startZ);
            }
            player.m_146926_(20); // look down
        } else {
            // Crowd phase: pinned above the crowd.
            player.m_6034_(startX, crowdY, startZ);
            player.m_146926_(25);
        }
        player.m_146922_(-90);
        player.m_20334_(0, 0, 0);

        // Once per simulated second, and only while hovering or flying.
        if (tick < totalTicks && tick % 20 == 0) {
            logChunks(mc, player);
        }
        if (GEN_PRIORITY > 0 && tick % 20 == 0) prioritizeGeneration();

        // All cuts are frame counts taken at tick boundaries, so each phase is a contiguous slice
        // of FRAMES.
        if (tick == flyFrom) stillFrames = frameCount;
        if (tick == totalTicks) {
            flyEndFrames = frameCount;
            // Without a crowd the run ends here, skipping the settle and crowd ticks that the
            // check at the bottom would otherwise wait for.
            if (crowd <= 0) {
                finish();
                return;
            }
            spawnCrowd(mc.m_91092_(), player);
        }
        if (tick == totalTicks + CROWD_SETTLE_TICKS) crowdFrames = frameCount;
        // Measure the world, not a menu: close any open screen.
        if (mc.f_91080_ != null) {
            if (closedScreens++ == 0) {
                LOG.info("[FSO] fps bench: closing {} to measure the world alone",
                        mc.f_91080_.getClass().getName());
            }
            mc.m_91152_(null);
        }
        // With a crowd, the run lasts totalTicks + 800 ticks: 200 to settle, then 600 measured.
        if (++tick >= totalTicks + CROWD_SETTLE_TICKS + CROWD_TICKS) finish();
    }

    /**
     * Sets GEN_PRIORITY on the "Worker-Main" threads and the integrated
     * server's "Server thread". Repeating it is harmless and catches threads
     * that did not exist yet at the first call.
     */
    private static void prioritizeGeneration() {
        // activeCount is only an estimate, and enumerate silently drops threads that do not fit,
        // so the array gets double headroom.
        Thread[] threads = new Thread[Thread.activeCount() * 2];
        int n = Thread.enumerate(threads);
        for (int i = 0; i < n; i++) {
            String name = threads[i].getName();
            if (name.startsWith("Worker-Main") || name.equals("Server thread")) {
                threads[i].setPriority(GEN_PRIORITY);
            }
        }
    }

    /**
     * Moves the server-side player to the given X at the bench's height and
     * updates its chunk tracking; the client follows through the integrated
     * server's sync.
     */
    private static void moveOnServer(Minecraft mc, LocalPlayer client, double x) {
        IntegratedServer server = mc.m_91092_();
        server.execute(() -> {
            ServerPlayer player = server.m_6846_().m_11259_(client.m_20148_());
            if (player == null) return;
            player.m_8999_(player.m_284548_(), x, HEIGHT, startZ, -90f, 20f);
            player.m_284548_().m_7726_().m_8385_(player);
        });
    }

    /** Logs chunk counts on both sides, the server's pending tasks and tick
     *  time, the server player's position, view distance and frame cap. */
    private static void logChunks(Minecraft mc, LocalPlayer player) {
        IntegratedServer server = mc.m_91092_();
        ServerLevel level = server == null ? null : server.m_129783_();
        ServerPlayer onServer = server == null ? null
                : server.m_6846_().m_11259_(player.m_20148_());
        LOG.info("[FSO] bench: chunks {} s x {}: client {} loaded, {}; server {} loaded, {} tasks waiting, {} ms/tick, player at x {} there, view distance {}, frame cap {}",
                tick / 20, (int) player.m_20185_(),
                mc.f_91073_.m_7726_().m_8482_(),
                Mods.present("embeddium") ? ChunkStats.line() : "-",
                level == null ? -1 : level.m_7726_().m_8482_(),
                level == null ? -1 : level.m_7726_().m_8480_(),
                server == null ? "?" : String.format(Locale.ROOT, "%.1f", server.m_129903_()),
                onServer == null ? "?" : (int) onServer.m_20185_(),
                server == null ? -1 : server.m_6846_().m_11312_(),
                TerrainFrameCap.cap());
    }

    /** Spawns the crowd as a grid ahead of the start position and raises the
     *  camera's `crowdY` to 8 blocks above the ground there. */
    private static void spawnCrowd(IntegratedServer server, LocalPlayer player) {
        // Keeps the camera at flight height until the server task below has read the ground level.
        crowdY = HEIGHT;
        server.execute(() -> {
            ServerLevel level = server.m_129880_(player.m_9236_().m_46472_());
            if (level == null) return;
            // Load the chunks around the camera and the crowd so the
            // heightmap reads true.
            for (int cx = ((int) startX - 16) >> 4; cx <= ((int) startX + 48) >> 4; cx++) {
                for (int cz = ((int) startZ - 28) >> 4; cz <= ((int) startZ + 28) >> 4; cz++) {
                    level.m_6325_(cx, cz);
                }
            }
            int groundY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    (int) startX, (int) startZ);
            crowdY = groundY + 8;
            // crowd 100 gives side 10. i = 37 is row 3, so x = startX + 6 + 72/10 = startX + 13,
            // and column 7, so z = startZ - 12 + 168/10 = startZ + 4. Integer division runs left
            // to right.
            int side = (int) Math.ceil(Math.sqrt(crowd));
            int spawned = 0;
            for (int i = 0; i < crowd; i++) {
                Entity entity = CROWD_TYPES[i % CROWD_TYPES.length].m_20615_(level);
                // A type that yields no entity is skipped, not replaced, so fewer than `crowd` may
                // spawn.
                if (entity == null) continue;
                int x = (int) startX + 6 + i / side * 24 / side;
                int z = (int) startZ - 12 + i % side * 24 / side;
                entity.m_7678_(x + 0.5, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z + 0.5, 90f, 0f);
                entity.m_20225_(true);
                if (entity instanceof Mob mob) {
                    mob.m_21557_(true);
                    mob.m_21530_();
                }
                // Only entities the level accepts are counted.
                if (level.m_7967_(entity)) {
                    spawned++;
                }
            }
            LOG.info("[FSO] fps bench: spawned {} mobs, camera at y {}", spawned, (int) crowdY);
        });
    }

    private static void onRenderTick(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.END || tick < 0) return;
        long now = System.nanoTime();
        // The first frame after start has no predecessor (lastFrame is 0), so it is not recorded.
        if (lastFrame != 0 && frameCount < MAX_FRAMES) {
            FRAMES[frameCount++] = now - lastFrame;
        }
        lastFrame = now;
    }

    private static void finish() {
        // The listeners stay registered; a negative tick makes both return early from now on.
        tick = -1;
        // If the run ended before flying began, hovering is empty and flying takes every frame.
        int still = Math.max(stillFrames, 0);
        int flyEnd = flyEndFrames < 0 ? frameCount : flyEndFrames;
        String stillLine = stats(Arrays.copyOfRange(FRAMES, 0, still));
        String flyLine = stats(Arrays.copyOfRange(FRAMES, still, flyEnd));
        LOG.info("[FSO] bench: fps hovering: {}", stillLine);
        LOG.info("[FSO] bench: fps flying: {}", flyLine);

        String crowdJson = "";
        // crowdFrames is only set once the settle period has passed.
        if (crowd > 0 && crowdFrames >= 0) {
            String crowdLine = stats(Arrays.copyOfRange(FRAMES, crowdFrames, frameCount));
            LOG.info("[FSO] bench: fps crowd: {}", crowdLine);
            crowdJson = ",\n  \"crowd\": \"" + crowdLine + "\"";
        }

        Path file = FsoPaths.logs().resolve("bench").resolve("fps-" + FsoPaths.stamp() + ".json");
        // stats() output contains no quotes or backslashes, so it goes into JSON strings
        // unescaped.
        String json = """
                {
                  "seconds": %d,
                  "hovering": "%s",
                  "flying": "%s"%s
                }
                """.formatted(seconds(), stillLine, flyLine, crowdJson);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, json, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOG.warn("[FSO] could not write {}: {}", file, e.toString());
        }
        IntegratedServer server = Minecraft.m_91087_().m_91092_();
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        ServerPlayer onServer = server == null || player == null
                ? null
                : server.m_6846_().m_11259_(player.m_20148_());
        // The tree bench runs next when enabled and calls `onDone` itself.
        if (TreeBench.enabled() && onServer != null) {
            TreeBench.surveyForests(server, onServer, onDone);
            return;
        }
        onDone.run();
    }

    private static String stats(long[] ns) {
        if (ns.length == 0) return "no frames";
        long[] sorted = ns.clone();
        Arrays.sort(sorted);
        long sum = 0;
        for (long n : sorted) sum += n;
        // Slowest 1% of frames, at least one. 250 frames gives the 2 longest.
        int worst = Math.max(1, sorted.length / 100);
        long worstSum = 0;
        for (int i = sorted.length - worst; i < sorted.length; i++) worstSum += sorted[i];
        return String.format(Locale.ROOT,
                "%d frames, avg %.1f fps, 1%% low %.1f fps, p50 %.2f ms, p95 %.2f ms, p99 %.2f ms, max %.1f ms",
                sorted.length,
                sorted.length / (sum / 1e9),
                worst / (worstSum / 1e9),
                sorted[sorted.length / 2] / 1e6,
                sorted[(int) (sorted.length * 0.95)] / 1e6,
                sorted[(int) (sorted.length * 0.99)] / 1e6,
                sorted[sorted.length - 1] / 1e6);
    }
}

/*
 * Starts one client in a prepared game folder and checks the mod's client-side patches against it.
 * The start hook writes options, a resource pack named leaves and a Default Options config with
 * its own pack. It sets the hidden-window flag only for the length of Main.start(). Most tests
 * share that single running client, drive it through Main.chat and Main.tick, and compare counters
 * such as PerlinSimplexNoise.computed or BiomeEffectsManager.spawned before and after. Two tests
 * start further games through GameProcess.run and check what they print: one reads the packs a
 * later launch keeps, the other reads the per-second record lines of a bench run.
 */
package net.milelor.soulrendopt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.blaze3d.platform.Window;
import einstein.subtle_effects.init.ModConfigs;
import einstein.subtle_effects.ticking.BiomeEffectsManager;
import einstein.subtle_effects.ticking.FireflyManager;
import me.fzzyhmstrs.fzzy_config.validation.ValidatedField;
import net.milelor.soulrendopt.GameProcess;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.synth.PerlinSimplexNoise;
import net.minecraftforge.fml.loading.FMLPaths;
import toni.sodiumdynamiclights.DynamicLightSource;
import toni.sodiumdynamiclights.SodiumDynamicLights;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Client patches on a client started with a leaves pack, Default Options' packs and -Dfso.bench.hidden. */
class ClientPatchesTest {
    /**
     * Atlas definition with a single directory source for textures/particle and an empty prefix.
     * It is written for both the fallingleaves leaves atlas and the vanilla particles atlas, so
     * the two atlases are built from the same source.
     */
    private static final String ATLAS = "{\"sources\":[{\"type\":\"directory\",\"source\":\"particle\",\"prefix\":\"\"}]}";
    /**
     * Minimal pack.mcmeta, shared by the leaves pack and the defaults pack.
     */
    private static final String META = "{\"pack\":{\"pack_format\":15,\"description\":\"test\"}}";

    @BeforeAll
    static void start() throws Exception {
        // Everything is written before Main.start(), so the very first launch already sees these
        // files; the tests named for the first load depend on that.
        Path game = FMLPaths.GAMEDIR.get();
        // options.txt selects only file/leaves. The later assertion expects file/defaults to be
        // appended after it, giving [file/leaves, file/defaults].
        write(game.resolve("options.txt"), "renderDistance:32\nmaxFps:260\nresourcePacks:[\"file/leaves\"]\n");
        Path leaves = game.resolve("resourcepacks/leaves");
        write(leaves.resolve("pack.mcmeta"), META);
        write(leaves.resolve("assets/fallingleaves/atlases/leaves.json"), ATLAS);
        write(leaves.resolve("assets/minecraft/atlases/particles.json"), ATLAS);
        // The textures are empty files. The atlas assertions only name and count sprites; they
        // never read pixels.
        write(leaves.resolve("assets/fallingleaves/textures/particle/leaf.png"), "");
        write(leaves.resolve("assets/minecraft/textures/particle/flame.png"), "");
        // Default Options config naming the defaults pack. The pack's marker.txt lets a test check
        // that the pack took part in the resource load.
        write(game.resolve("config/defaultoptions-common.toml"), "defaultResourcePacks = [\"defaults\"]\n");
        write(game.resolve("resourcepacks/defaults/pack.mcmeta"), META);
        write(game.resolve("resourcepacks/defaults/assets/defaults/marker.txt"), "");
        // The flag is cleared straight after the start, so any Window built later in this JVM,
        // like the one in hiddenWindowOnlyWithTheFlag, is created without it.
        System.setProperty("fso.bench.hidden", "true");
        Main.start();
        System.clearProperty("fso.bench.hidden");
    }

    /**
     * Parent folders are created first because Files.writeString fails when they are absent; an
     * existing file is overwritten.
     */
    private static void write(Path file, String text) throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    /** What the loggers print to standard error while {@code action} runs. */
    static String log(Callable<?> action) throws Exception {
        // Swaps System.err for an autoflushing in-memory stream and restores the original in
        // finally, even when action throws. The captured text is decoded with the platform default
        // charset.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            action.call();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }

    private static ResourceLocation id(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    @Test
    void fallingLeavesAtlasKeepsOnlyItsOwnSpritesFromTheFirstLoad() {
        // Both atlases use the same directory source. The leaves atlas must hold exactly
        // fallingleaves:leaf, while the particles atlas ends up with two sprites.
        assertEquals(List.of(id("fallingleaves", "leaf")), Main.client.atlases.get(id("fallingleaves", "leaves")));
        assertEquals(2, Main.client.atlases.get(id("minecraft", "particles")).size());
    }

    /** The faces of the player's chunk, once a frame has built it. */
    private static List<LevelRenderer.Face> playerChunk() {
        // Calls Main.tick() until meshes has an entry for that chunk, so callers always get faces
        // from a finished build. Callers that change the world tick first, so the rebuilt entry is
        // the one read.
        ChunkPos chunk = Main.client.f_91074_.m_146902_();
        while (!Main.client.f_91060_.meshes.containsKey(chunk)) {
            Main.tick();
        }
        return Main.client.f_91060_.meshes.get(chunk);
    }

    @Test
    void ambientColoursOfARebuiltChunkReuseTheNoiseOfItsColumns() {
        // The first call waits for the initial build, so the noise counter read next leaves that
        // build out.
        playerChunk();
        long computed = PerlinSimplexNoise.computed;
        // Placing a tree inside the chunk forces that chunk to be rebuilt.
        Main.chat("/place feature minecraft:oak 8 64 8");
        Main.tick();
        // A face whose colour is not -1 is tinted, and each tinted face needs an ambient colour.
        long tinted = playerChunk().stream().filter(face -> face.colour() != -1).count();
        assertTrue(tinted > 200, "the grass tops, one face each, asked again: " + tinted);
        // Fewer than one noise computation per four tinted faces shows that the columns' noise was
        // reused. For example, with 240 tinted faces, 240 / 4 = 60 and the strict comparison
        // allows at most 59 new computations.
        assertTrue(PerlinSimplexNoise.computed - computed < tinted / 4, "computed " + (PerlinSimplexNoise.computed - computed));
    }

    /**
     * The component names match the DynamicLightSource accessors, so the record's generated
     * accessor methods implement the interface.
     */
    record Light(double getDynamicLightX, double getDynamicLightY, double getDynamicLightZ, int getLuminance)
            implements DynamicLightSource {
    }

    /** The light the player's chunk was built with on the grass under the player. */
    private static int lightAtFeet() {
        BlockPos grass = Main.client.f_91074_.m_20183_().m_7918_(0, -1, 0);
        // Takes the up-facing face at that block from the built mesh; orElseThrow fails the test
        // if no such face exists.
        return playerChunk().stream().filter(face -> face.pos().equals(grass) && face.side() == Direction.UP)
                .findFirst().orElseThrow().light();
    }

    @Test
    @SuppressWarnings("unchecked")
    void dynamicLightsAreReadFromTheCopy() throws Exception {
        // With a torch in the main hand, the next tick's rebuild must give the face under the
        // player light 13.
        Main.chat("/item replace entity Player weapon.mainhand with minecraft:torch");
        Main.tick();
        assertEquals(13, lightAtFeet(), "the torch in the player's hand lights the block under it");
        SodiumDynamicLights lights = SodiumDynamicLights.get();
        BlockPos pos = new BlockPos(0, 66, 0);
        assertEquals(11.5, lights.getDynamicLightLevel(pos));
        // Reflection adds a source straight into the mod's private set, going around its methods.
        // The level at pos must stay 11.5, which shows that lookups read a copy taken earlier
        // rather than the live set.
        var field = SodiumDynamicLights.class.getDeclaredField("dynamicLightSources");
        field.setAccessible(true);
        ((Set<DynamicLightSource>) field.get(lights)).add(new Light(0.5, 67.5, 0.5, 15));
        assertEquals(11.5, lights.getDynamicLightLevel(pos), "a change behind the mod's methods is not in the copy");
        // Removing the torch and ticking refreshes the copy, which now contains the injected
        // source, so the level becomes 14.0.
        Main.chat("/item replace entity Player weapon.mainhand with minecraft:air");
        Main.tick();
        assertEquals(14.0, lights.getDynamicLightLevel(pos));
    }

    @Test
    void subtleEffectsReadConfigAndBiomesOncePerTick() throws Exception {
        // Day time 1000 is set first, so the firefly part further down starts by day.
        ServerLevel world = Main.server.m_129783_();
        world.setDayTime(1000);
        Main.tick();
        // Baseline spawn count, taken after one full tick.
        long spawned = BiomeEffectsManager.spawned();
        // The biome and the density are changed, and then the manager is ticked directly inside
        // the same game tick. Nothing new may spawn, because the biome and density read earlier in
        // this tick are reused.
        world.setBiome(ResourceKey.m_135785_(Registries.f_256952_, id("minecraft", "swamp")));
        ModConfigs.ENVIRONMENT.biomeEffectsDensity.trySet(3);
        BiomeEffectsManager.tick(Main.client.f_91073_, Main.client.f_91074_);
        assertEquals(spawned, BiomeEffectsManager.spawned(), "same tick: the biome and density read before");
        // On the next game tick the new values apply: spawned grows by 8 * 3, where 3 is the
        // density just set.
        Main.tick();
        assertEquals(spawned + 8 * 3, BiomeEffectsManager.spawned());

        // Single-element array, so the anonymous subclass can increment it; a captured local would
        // have to be effectively final.
        int[] reads = {0};
        var enabled = ModConfigs.Fireflies.class.getField("firefliesEnabled");
        enabled.setAccessible(true);
        // Replaces firefliesEnabled with a ValidatedField subclass that counts its get() calls, so
        // reads of the setting can be counted.
        enabled.set(ModConfigs.ENVIRONMENT.fireflies, new ValidatedField<>(true) {
            @Override
            public Boolean get() {
                reads[0]++;
                return super.get();
            }
        });
        long fireflies = FireflyManager.spawned();
        Main.tick();
        assertEquals(0, reads[0], "by day no firefly can spawn in the open: the config is not read");
        // At day time 18000 the setting is read 4 times in one tick and 4 fireflies spawn, so the
        // two counts match.
        world.setDayTime(18000);
        Main.tick();
        assertEquals(4, reads[0]);
        assertEquals(fireflies + 4, FireflyManager.spawned());
    }

    @Test
    void traceReloadLogsWhoStartedEachReload() throws Exception {
        // Without the property, a reload must print no trace line. join() waits for the reload to
        // finish, so its output falls inside the capture.
        assertFalse(log(() -> Main.client.m_168020_(false).join()).contains("reload requested"));
        // The property is set only around the second reload and cleared in finally, so later
        // reloads and tests run untraced.
        System.setProperty("fso.bench.trace_reload", "true");
        String traced;
        try {
            traced = log(() -> Main.client.m_168020_(false).join());
        } finally {
            System.clearProperty("fso.bench.trace_reload");
        }
        assertTrue(traced.contains("[FSO] bench: client resource reload requested (recovery false)"), traced);
        // The trace must contain the stack frame of the lambda passed to log, which identifies
        // this test as the caller that started the reload.
        assertTrue(traced.contains("at " + getClass().getName() + ".lambda$traceReloadLogsWhoStartedEachReload"), traced);
    }

    @Test
    void hiddenWindowOnlyWithTheFlag() {
        // The client's window was created while fso.bench.hidden was set and must report
        // GLFW_VISIBLE as false. A window created now, with the property cleared, must be visible.
        assertEquals(GLFW.GLFW_FALSE, GLFW.glfwGetWindowAttrib(Main.client.m_91268_().m_85439_(), GLFW.GLFW_VISIBLE));
        long unflagged = new Window(854, 480, "Minecraft 1.20.1").m_85439_();
        assertEquals(GLFW.GLFW_TRUE, GLFW.glfwGetWindowAttrib(unflagged, GLFW.GLFW_VISIBLE));
    }

    /** A later launch's main: prints the resource packs the options hold once the game is up. */
    public static final class NextLaunch {
        /**
         * Runs in a separate JVM started by GameProcess.run. System.exit(0) ends that process once
         * the pack list has been printed to standard output for the test to read.
         */
        public static void main(String[] args) throws Exception {
            Main.start();
            System.out.println("resource packs " + Main.client.f_91066_.f_92117_);
            System.exit(0);
        }
    }

    @Test
    void firstLaunchSelectsDefaultOptionsPacksBeforeTheFirstLoadAndTheNextKeepsThePlayersOwn() throws Exception {
        // On the first launch the defaults pack is appended after the player's own pack.
        // marker.txt resolving shows that it was part of the first resource load.
        assertEquals(List.of("file/leaves", "file/defaults"), Main.client.f_91066_.f_92117_);
        assertTrue(Main.client.m_91098_().getResource(id("defaults", "marker.txt")).isPresent());
        // The defaults pack is taken out of the list before the next launch in the same folder.
        // That launch must then print only file/leaves, so the pack is not added a second time.
        Main.client.f_91066_.f_92117_.remove("file/defaults");
        Main.client.f_91066_.m_92169_();
        String next = GameProcess.run(NextLaunch.class.getName(), Path.of("."), "");
        assertTrue(next.contains("resource packs [file/leaves]"), next);
    }

    @Test
    void terrainFrameCapWhileChunksNearThePlayerAreMissing() throws Exception {
        // Separate absolute game folder f9 with render distance 16, run with bench and per-second
        // recording switched on; 7000 is passed to GameProcess.run as given.
        Path game = Path.of("f9").toAbsolutePath();
        write(game.resolve("options.txt"), "renderDistance:16\n");
        String out = GameProcess.run(game, "", 7000, "-Dfso.bench=true", "-Dfso.bench.record=true");
        // Each record line gives the frames drawn in that second and the frame cap in force.
        Matcher second = Pattern.compile("record: \\d+ s, (\\d+) frames, .*frame cap (\\d+),").matcher(out);
        boolean capped = false;
        boolean freed = false;
        // A second capped at 60 may draw at most 61 frames. freed becomes true only for an
        // uncapped second above 61 that follows a capped one. For example, a line with 58 frames
        // at cap 60 sets capped, and a later line with 140 frames under another cap sets freed.
        while (second.find()) {
            int frames = Integer.parseInt(second.group(1));
            if (second.group(2).equals("60")) {
                capped = true;
                assertTrue(frames <= 61, second.group());
            } else {
                freed |= capped && frames > 61;
            }
        }
        assertTrue(capped && freed, out);
    }
}

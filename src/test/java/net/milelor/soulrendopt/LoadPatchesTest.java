/*
 * Prepares a game directory with a zipped world datapack, a resource pack selected in options.txt,
 * and configs for Log Begone, spark and ServerCore, tees System.err into ERR, and starts the game
 * once; each test then checks one load or server patch in that running game. Tests that need a
 * feature switched the other way start a separate game through GameProcess in a subdirectory whose
 * feature file holds a single line. Several tests change the running game, reloading datapacks,
 * ticking the server or placing blocks, and none resets it.
 */
package net.milelor.soulrendopt;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.StreamSupport;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.Gson;
import me.lucko.spark.forge.ForgeSparkMod;
import me.wesley1808.servercore.common.dynamic.DynamicManager;
import mod.azure.logbegone.LogBegoneMod;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.loading.FMLPaths;
import net.sweenus.simplyswords.config.Config;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.data.loot.SkillBookLootModifier;

/** The load and server patches, on the stand-in mods as the game runs them. */
class LoadPatchesTest {
    /**
     * Collects System.err from start on; it is never cleared, so checks on it see every line since
     * the tee was installed.
     */
    private static final ByteArrayOutputStream ERR = new ByteArrayOutputStream();
    private static final String MCMETA = "{\"pack\":{\"pack_format\":15,\"description\":\"t\"}}";
    private static final String IDLE = "{\"frames\":[1,2]}";
    /**
     * Expected line once the datapack loads: the four .json files inside loot_tables folders, in
     * this order; readme.txt, loot_tables_old, recipes and data/minecraft/x.json are not among
     * them.
     */
    private static final String TABLES = "Loaded 4 loot tables: [minecraft:blocks/oak_log, minecraft:chests/simple_dungeon, "
            + "minecraft:chests/village/weaponsmith, mypack:x]";
    /**
     * Written to config/logbegone.json; the Log Begone test applies each with String.matches,
     * which must match the whole line.
     */
    private static final List<String> FILTERS = List.of("Can't keep up!.*", "\\[Worker-\\d+\\] .*", "ab\\d");

    @BeforeAll
    static void start() throws Exception {
        Path game = FMLPaths.GAMEDIR.get();
        // The datapack, resource pack, options and configs must be in place before Main.start,
        // which reads them at boot.
        datapack(game);
        // Resource pack holding the idle animation whose bytes the hash test digests, plus one
        // animated layer each for pig and piglin.
        zip(game.resolve("resourcepacks/ef.zip"), "pack.mcmeta", MCMETA,
                "assets/epicfight/animmodels/animations/biped/idle.json", IDLE,
                "assets/epicfight/animated_layers/pig/saddle.json", "{}",
                "assets/epicfight/animated_layers/piglin/armor.json", "{}");
        Files.writeString(game.resolve("options.txt"), "resourcePacks:[\"file/ef.zip\"]\n");
        write(game.resolve("config/logbegone.json"), new Gson().toJson(Map.of("filter", FILTERS)));
        write(game.resolve("config/spark/config.json"), "{\"backgroundProfiler\":true}");
        // targetMspt 0 with view and simulation distances between 4 and 10; the ServerCore test
        // expects the dynamic manager disabled and the view distance at 10.
        write(game.resolve("config/servercore/dynamic.json"), "{\"enabled\":true,\"targetMspt\":0,\"minViewDistance\":4,"
                + "\"maxViewDistance\":10,\"minSimulationDistance\":4,\"maxSimulationDistance\":10}");
        PrintStream err = System.err;
        System.setErr(new PrintStream(new FilterOutputStream(err) {
            @Override
            public void write(int b) throws IOException {
                ERR.write(b);
                super.write(b);
            }
        }, true));
        Main.start();
    }

    @Test
    void zipDatapackListsAsTheZipScanWithTheFeatureOff() throws Exception {
        // Boot with the zip index on must log TABLES; a second game with load.zip_pack_index=false
        // and the same datapack must log the same line, so both listings agree.
        assertTrue(ERR.toString().contains(TABLES));
        Path off = features("e1", "load.zip_pack_index=false");
        datapack(off);
        String out = GameProcess.run(off, "/fso features\n");
        assertTrue(out.contains(TABLES) && out.contains("load.zip_pack_index off"), out);
    }

    @Test
    void reloadListenersProfiledOnlyWhenSwitchedOn() throws Exception {
        // Listener profiling is off by default, so the boot log has no timing lines; a second game
        // with profiler.reload_listeners=true reports LootDataManager's time.
        assertFalse(ERR.toString().contains("took approximately"));
        String out = GameProcess.run(features("e2", "profiler.reload_listeners=true"), "");
        assertTrue(out.contains("LootDataManager took approximately"), out);
    }

    @Test
    void animationHashDeferredUntilRead() throws Exception {
        StaticAnimation idle = AnimationManager.get(new ResourceLocation("epicfight", "biped/idle"));
        // Right after load the private filehash holds "fso-lazy:" plus the animation id instead of
        // a digest; getFileHash must then give the lowercase hex SHA-256 of the file's bytes,
        // equal to hashing IDLE directly.
        Field hash = StaticAnimation.class.getDeclaredField("filehash");
        hash.setAccessible(true);
        assertEquals("fso-lazy:epicfight:biped/idle", hash.get(idle));
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(IDLE.getBytes(UTF_8))),
                idle.getFileHash());
    }

    @Test
    void skillLootBuiltOncePerDatapackReload() {
        // One datapack reload must raise the build count by exactly one, after which the dungeon
        // chest table yields two skills.
        int builds = SkillBookLootModifier.builds();
        Main.reloadDatapacks();
        assertEquals(builds + 1, SkillBookLootModifier.builds());
        assertEquals(2, SkillBookLootModifier.skillsFor(new ResourceLocation("minecraft", "chests/simple_dungeon")).size());
    }

    @Test
    void layersListedOnceForEveryRenderer() throws Exception {
        RenderEngine engine = RenderEngine.getInstance();
        assertEquals(List.of(new ResourceLocation("epicfight", "animated_layers/pig/saddle.json")),
                engine.getEntityRenderer(entity("pig")).getLayers());
        assertEquals(List.of(new ResourceLocation("epicfight", "animated_layers/piglin/armor.json")),
                engine.getEntityRenderer(entity("piglin")).getLayers());
        // Swaps Minecraft's private resourceManager for one over the same selected packs that
        // records each listResources path, resets the renderers, and puts the old manager back in
        // finally even if the reset throws. A single "animated_layers" entry means the folder is
        // listed once for all renderers, and the pig still gets exactly one layer.
        List<String> listed = new ArrayList<>();
        Field field = Minecraft.class.getDeclaredField("resourceManager");
        field.setAccessible(true);
        Object before = field.get(Main.client);
        field.set(Main.client, new MultiPackResourceManager(PackType.CLIENT_RESOURCES, Main.client.m_91099_().openAllSelected()) {
            @Override
            public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
                listed.add(path);
                return super.listResources(path, filter);
            }
        });
        try {
            engine.resetRenderers();
        } finally {
            field.set(Main.client, before);
        }
        assertEquals(List.of("animated_layers"), listed);
        assertEquals(1, engine.getEntityRenderer(entity("pig")).getLayers().size());
    }

    @Test
    void simplySwordsReadsAValueOncePerReload() throws Exception {
        assertEquals(0.6f, Config.getFloatValue("brimstone_damage_modifier", "uniques"));
        // Rewrites the uniques file on disk: the cached 0.6 stays until a datapack reload, after
        // which 0.9 is read.
        Files.writeString(Path.of("config/simplyswords_main/uniques.json"), "{\"brimstone_damage_modifier\":0.9}");
        assertEquals(0.6f, Config.getFloatValue("brimstone_damage_modifier", "uniques"));
        Main.reloadDatapacks();
        assertEquals(0.9f, Config.getFloatValue("brimstone_damage_modifier", "uniques"));
    }

    @Test
    void logBegoneDropsWhatStringMatchesWould() {
        // A method named with fso$compiledOnce on LogBegoneMod shows FSO's code is present in that
        // class.
        assertTrue(List.of(LogBegoneMod.class.getDeclaredMethods()).stream().anyMatch(m -> m.getName().contains("fso$compiledOnce")));
        List<String> lines = List.of("Can't keep up! Is the server overloaded?", "Warning: Can't keep up!", "[Worker-3] done",
                "[Worker-] done", "ab1", "ab12");
        lines.forEach(System.err::println);
        List<String> printed = ERR.toString().lines().toList();
        for (String line : lines) {
            // A line prints exactly when no filter matches all of it: "Warning: Can't keep up!"
            // prints because the pattern must match from the start, "[Worker-] done" because \d+
            // needs a digit, and "ab12" because ab\d covers one digit.
            assertEquals(FILTERS.stream().noneMatch(line::matches), printed.contains(line), line);
        }
    }

    @Test
    void serverCoreDynamicSettingsStayOffInSingleplayer() {
        // Forty server ticks with targetMspt 0; in singleplayer the dynamic manager must still be
        // disabled and the view distance left at the configured maximum of 10.
        for (int i = 0; i < 40; i++) {
            Main.tick();
        }
        assertFalse(DynamicManager.getInstance().isEnabled());
        assertEquals(10, DynamicManager.getInstance().getViewDistance());
    }

    @Test
    void sparkBackgroundSamplerNeverStarts() {
        // spark's config asked for the background profiler, yet the sampler must not be running
        // and FSO must have logged that it kept it from starting.
        assertFalse(ForgeSparkMod.backgroundSampler().isRunning());
        assertTrue(ERR.toString().contains("[FSO] spark: background profiler not started"));
    }

    @Test
    void fellingTakesTheOrphanedCanopyAndItsDrops() {
        // Builds two five-block columns of f_49999_ at x=0 and x=14 from y 100 to 104, joined at
        // y=104 by a row of f_50050_ from x=1 to 13, then acts on the block at the foot of the x=0
        // column through the player.
        ServerLevel level = Main.server.m_129783_();
        for (int y = 100; y <= 104; y++) {
            level.m_7731_(new BlockPos(0, y, 6), Blocks.f_49999_.m_49966_(), 3);
            level.m_7731_(new BlockPos(14, y, 6), Blocks.f_49999_.m_49966_(), 3);
        }
        for (int x = 1; x <= 13; x++) {
            level.m_7731_(new BlockPos(x, 104, 6), Blocks.f_50050_.m_49966_(), 3);
        }
        // Falling Trees takes the leaves up to 4 steps out; 8 to 13 are within 6 of the other tree;
        // of the orphans 5 to 7, the leaf at x=6 drops a sapling.
        Main.player.f_8941_.m_9280_(new BlockPos(0, 100, 6));
        // The expected m_60795_ result for each position is x < 8, so positions 1 to 7 must change
        // and 8 to 13 must not.
        for (int x = 1; x <= 13; x++) {
            assertEquals(x < 8, level.m_8055_(new BlockPos(x, 104, 6)).m_60795_(), "leaf at x=" + x);
        }
        // Exactly one item entity in the level holds the item of f_50746_.
        assertEquals(1, StreamSupport.stream(level.m_8583_().spliterator(), false).filter(e -> e instanceof ItemEntity i
                && i.m_32055_().m_41720_() == Blocks.f_50746_.m_5456_()).count());
    }

    /**
     * Scans the entity registry for the first type whose key, through m_20613_ and m_135815_,
     * equals id in any namespace; no match throws and fails the test.
     */
    private static EntityType<?> entity(String id) {
        return StreamSupport.stream(BuiltInRegistries.f_256780_.spliterator(), false)
                .filter(t -> EntityType.m_20613_(t).m_135815_().equals(id)).findFirst().orElseThrow();
    }

    /**
     * Makes a game directory under the main one whose feature file holds only the given line, and
     * returns it for GameProcess; callers add the datapack themselves when a test needs it.
     */
    private static Path features(String dir, String line) throws IOException {
        Path game = FMLPaths.GAMEDIR.get().resolve(dir);
        write(game.resolve("config/feelixs_soulrend_optimizations").resolve(Features.FILE), line + "\n");
        return game;
    }

    /** A world datapack zip: four loot tables among a text file, a sibling folder, recipes and folder entries. */
    private static void datapack(Path game) throws IOException {
        // Arguments alternate entry name and content; names ending in "/" with empty content are
        // folder entries.
        zip(game.resolve("saves/world/datapacks/loot.zip"), "pack.mcmeta", MCMETA, "data/minecraft/", "",
                "data/minecraft/loot_tables/", "", "data/minecraft/loot_tables/chests/", "",
                "data/minecraft/loot_tables/chests/simple_dungeon.json", "{}",
                "data/minecraft/loot_tables/chests/readme.txt", "",
                "data/minecraft/loot_tables/chests/village/weaponsmith.json", "{}",
                "data/minecraft/loot_tables/blocks/oak_log.json", "{}",
                "data/minecraft/loot_tables_old/chests/a.json", "{}", "data/minecraft/recipes/r.json", "{}",
                "data/minecraft/x.json", "{}", "data/mypack/loot_tables/x.json", "{}");
    }

    /**
     * entries[i] is an entry name and entries[i + 1] its content, written as UTF-8, so arguments
     * come in pairs; parent folders are created first.
     */
    private static void zip(Path file, String... entries) throws IOException {
        Files.createDirectories(file.getParent());
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(UTF_8));
                out.closeEntry();
            }
        }
    }

    private static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }
}

/*
 * Compares JEI lookups in this client with those of a separate eager launch, run in the folder
 * eager, whose features.properties turns off the lazy lists and the tooltip cache. start runs that
 * launch through JeiLookups and reads its lookups.txt. It then writes a JEI client config, starts
 * this client, and records ListElementInfo.built and this client's lookups. The per-type tests
 * compare the two sets of lines. The two tooltip-cache tests are ordered last, in this order,
 * because they relaunch the game, rewrite the JEI config, clear the cache and restart JEI.
 */
package net.milelor.soulrendopt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.redspace.ironsspellbooks.jei.ArcaneAnvilRecipeCategory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.gui.ingredients.ListElementInfo;
import mezz.jei.library.recipes.RecipeManager;
import mezz.jei.library.startup.JeiStarter;

import net.milelor.soulrendopt.GameProcess;
import net.minecraft.client.main.Main;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.LevelResource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** JEI: the plug-in, lazy anvil, grindstone and arcane anvil, quiet menus, tooltip cache. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class JeiTest {
    private static final Path JEI_CONFIG = Path.of("config/jei/jei-client.ini");
    /**
     * Tooltips built by this client's first start; later tests measure rebuilds against it.
     */
    private static int firstBuilt;
    /**
     * Lookup lines, in JeiLookups' format, from this client and from the eager launch.
     */
    private static List<String> lazy;
    private static List<String> eager;

    @BeforeAll
    static void start() throws Exception {
        // Eager building in a launch of its own (a fresh JVM in another game folder) with the lazy lists and the
        // cache switched off; then the first launch in this game folder.
        Path other = Path.of("eager");
        Path features = other.resolve("config/feelixs_soulrend_optimizations/features.properties");
        Files.createDirectories(features.getParent());
        Files.writeString(features, "jei.lazy_anvil=false\njei.lazy_grindstone=false\njei.irons_lazy=false\n"
                + "jei.tooltip_cache=false\n");
        // If the eager run leaves no lookups.txt, the test fails with that run's output as the
        // message.
        String out = GameProcess.run(JeiLookups.class.getName(), other, "");
        assertTrue(Files.exists(other.resolve("lookups.txt")), out);
        eager = Files.readAllLines(other.resolve("lookups.txt"));
        Files.createDirectories(JEI_CONFIG.getParent());
        // Written before Main.start(), so this is the config the cache is written against; the
        // cache test later changes it to red.
        Files.writeString(JEI_CONFIG, "ModNameFormat=blue\n");
        Main.start();
        firstBuilt = ListElementInfo.built;
        lazy = JeiLookups.lookups();
    }

    private static List<String> lines(List<String> all, String type) {
        // Matching the type name followed by a space selects the lookup lines and skips the
        // plugins lines, which begin with "plugins".
        return all.stream().filter(l -> l.startsWith(type + " ")).toList();
    }

    /** The type's recipes in JEI's own list, without those of the plug-ins. */
    private static <R> List<R> own(RecipeType<R> type) {
        RecipeManager manager = JeiStarter.runtime().getRecipeManager();
        // Identity set: a recipe counts as coming from a plug-in only if it is the same object,
        // not merely an equal one.
        Set<R> plugged = Collections.newSetFromMap(new IdentityHashMap<>());
        manager.plugins(type).forEach(p -> plugged.addAll(p.getAllRecipes()));
        return manager.createRecipeLookup(type).get().filter(r -> !plugged.contains(r)).toList();
    }

    /** The file the background writer leaves. */
    private static Path cacheFile() throws Exception {
        // Polls up to 100 times, 100 ms apart (about 10 s), for a file named jei-cache- plus hex
        // digits and .bin, and returns the first match.
        for (int i = 0; i < 100; i++) {
            try (Stream<Path> files = Files.list(Path.of("local/fso"))) {
                var bin = files.filter(p -> p.getFileName().toString().matches("jei-cache-\\p{XDigit}+\\.bin")).toList();
                if (!bin.isEmpty()) return bin.get(0);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no jei-cache-<hex>.bin");
    }

    @Test
    void pluginFoundAndLazyPluginsPerFeature() throws Exception {
        assertTrue(JeiStarter.runtime().getPlugins().stream().anyMatch(p -> p instanceof FsoJeiPlugin));
        for (String type : List.of("anvil", "grindstone", "arcane")) {
            // With the features on, each type gets exactly one plug-in; in the eager launch each
            // type has none.
            assertTrue(lazy.contains("plugins " + type + " 1"), type);
            assertTrue(eager.contains("plugins " + type + " 0"), type);
        }
        cacheFile();
    }

    @Test
    void lazyAnvilKeepsRepairsAndLooksUpTheSameBookRecipes() {
        var own = own(RecipeTypes.ANVIL);
        assertFalse(own.isEmpty());
        // No recipe left in JEI's own anvil list has Items.f_42690_ as its right input. The anvil
        // lines must still equal the eager run's, and must include both book and sword lookups.
        assertTrue(own.stream().noneMatch(r -> r.getRightInputs().get(0).m_150930_(Items.f_42690_)));
        assertTrue(lazy.stream().anyMatch(l -> l.startsWith("anvil in minecraft:enchanted_book{")));
        assertTrue(lazy.stream().anyMatch(l -> l.startsWith("anvil in minecraft:diamond_sword ")));
        assertEquals(lines(eager, "anvil"), lines(lazy, "anvil"));
    }

    @Test
    void lazyGrindstoneLooksUpTheSameDisenchanting() {
        // JEI's own grindstone list is empty, yet lookups must match the eager run.
        assertEquals(List.of(), own(RecipeTypes.GRINDSTONE));
        assertTrue(lazy.stream().anyMatch(l -> l.startsWith("grindstone out minecraft:diamond_sword ")));
        assertEquals(lines(eager, "grindstone"), lines(lazy, "grindstone"));
    }

    @Test
    void ironsLazyLooksUpTheSameArcaneRecipes() {
        assertEquals(List.of(), own(ArcaneAnvilRecipeCategory.ARCANE_ANVIL_RECIPE_RECIPE_TYPE));
        assertTrue(lazy.stream().anyMatch(l -> l.startsWith("arcane in irons_spellbooks:scroll ")));
        assertEquals(lines(eager, "arcane"), lines(lazy, "arcane"));
    }

    @Test
    void quietMenusDoNotBroadcastWhileListsBuild() {
        // Neither the eager launch nor this client may broadcast any menu while the lists build.
        assertEquals("broadcasts 0", eager.get(0));
        assertEquals(0, AbstractContainerMenu.broadcastCount());
    }

    @Test
    @Order(Integer.MAX_VALUE - 1)
    void tooltipCacheServesTheSecondLaunchInANewGameFolderUntilAConfigChanges() throws Exception {
        // The second launch in this folder must build no tooltips. After the JEI config changes,
        // the third must name the changed file and build as many tooltips as the first. The clear
        // command must then delete the cache file.
        Path cache = cacheFile();
        assertTrue(firstBuilt > 0);
        String second = GameProcess.run(Path.of("."), "");
        assertTrue(second.contains("(0 tooltips built)"), second);
        Files.writeString(JEI_CONFIG, "ModNameFormat=red\n");
        String third = GameProcess.run(Path.of("."), "");
        assertTrue(third.contains("changed since it was written: [config/jei/jei-client.ini]"), third);
        assertTrue(third.contains("(" + firstBuilt + " tooltips built)"), third);
        Main.chat("/fsoclient jeicache clear");
        assertFalse(Files.exists(cache));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void enteringTheSameWorldAgainAfterADatapackIsAddedBuildsTheTooltipsAgain() throws Exception {
        // JEI starts again as the world is entered again.
        new JeiStarter(List.of(FsoJeiPlugin.class.getName())).start();
        // This count is taken after a restart with nothing changed. After a datapack is added to
        // the world folder, the next restart must build exactly firstBuilt more tooltips, which
        // means a full rebuild.
        int built = ListElementInfo.built;
        Path datapacks = Main.server.m_129843_(LevelResource.f_78182_).resolve("datapacks");
        Files.createDirectories(datapacks);
        // A one-byte file is enough to add an entry to the world's datapacks folder.
        Files.write(datapacks.resolve("more_loot.zip"), new byte[] {1});
        new JeiStarter(List.of(FsoJeiPlugin.class.getName())).start();
        assertEquals(built + firstBuilt, ListElementInfo.built);
    }
}

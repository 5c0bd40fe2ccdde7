package net.milelor.soulrendopt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.latvian.mods.kubejs.KubeJS;
import dev.latvian.mods.kubejs.KubeJSPaths;
import dev.latvian.mods.kubejs.bindings.event.ServerEvents;
import dev.latvian.mods.kubejs.forge.ForgeEventWrapper;
import dev.latvian.mods.kubejs.recipe.RecipeJS;
import dev.latvian.mods.kubejs.recipe.RecipesEventJS;
import dev.latvian.mods.kubejs.recipe.SingleItemMatch;
import dev.latvian.mods.kubejs.recipe.filter.OutputFilter;
import dev.latvian.mods.kubejs.script.ScriptType;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.milelor.soulrendopt.compat.kubejs.FsoKubeJSPlugin;
import net.milelor.soulrendopt.compat.kubejs.KubeJsHelpers;
import net.minecraft.client.main.Main;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs D1-D6: the FSO binding of pack scripts, batched recipe removals and the script tick filter. */
class KubeJsTest {
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    @BeforeAll
    static void start() throws Exception {
        System.setErr(new PrintStream(new FilterOutputStream(System.err) {
            @Override
            public void write(int b) throws IOException {
                super.write(b);
                LOG.write(b);
            }
        }, true));
        Main.start();
    }

    @BeforeEach
    void clearLog() {
        LOG.reset();
    }

    /** A script's call FSO.name(args): Rhino calls the static method of the bound class. */
    private static Object fso(Map<String, Object> bindings, String name, Object... args) {
        try {
            for (Method m : ((Class<?>) bindings.get("FSO")).getMethods()) {
                if (m.getName().equals(name)) return m.invoke(null, args);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        throw new AssertionError("no FSO." + name);
    }

    /** A server script's ServerEvents.recipes handler, run by a datapack reload; returns the event. */
    private static RecipesEventJS recipes(BiConsumer<RecipesEventJS, Map<String, Object>> script) {
        RecipesEventJS[] seen = new RecipesEventJS[1];
        ServerEvents.RECIPES.clear(ScriptType.SERVER);
        ServerEvents.RECIPES.listen(ScriptType.SERVER, (RecipesEventJS e) -> KubeJS.getScriptManager(ScriptType.SERVER)
                .run("recipes.js", 2, b -> script.accept(seen[0] = e, b)));
        Main.reloadDatapacks();
        return seen[0];
    }

    private static List<String> removed(RecipesEventJS event) {
        return event.originalRecipes.stream().filter(r -> r.removed).map(RecipeJS::toString).toList();
    }

    private static OutputFilter output(Item item) {
        return new OutputFilter(new SingleItemMatch(new ItemStack(item)));
    }

    private static Monster zombie(Level level, String tag) {
        Monster zombie = EntityType.f_20501_.m_20615_(level);
        if (tag != null) zombie.m_19880_().add(tag);
        level.m_7967_(zombie);
        return zombie;
    }

    private static String log() {
        return LOG.toString();
    }

    @Test
    void pluginBindsFsoForStartupAndServerScriptsOnly() throws Exception {
        assertTrue(KubeJS.getPlugins().stream().anyMatch(p -> p instanceof FsoKubeJSPlugin));
        assertEquals(KubeJsHelpers.class, KubeJS.getStartupScriptManager().bindings.get("FSO"));
        assertEquals(KubeJsHelpers.class, KubeJS.getScriptManager(ScriptType.SERVER).bindings.get("FSO"));
        assertFalse(KubeJS.getScriptManager(ScriptType.CLIENT).bindings.containsKey("FSO"));

        Path dir = FMLPaths.CONFIGDIR.get().resolve("feelixs_soulrend_optimizations");
        Path file = dir.resolve(Features.FILE);
        String text = Files.readString(file);
        Files.writeString(file, text.replace("kubejs.fso_binding=true", "kubejs.fso_binding=false"));
        Features.load(dir);
        boolean bound = KubeJS.loadScripts(ScriptType.SERVER).bindings.containsKey("FSO");
        Files.writeString(file, text);
        Features.load(dir);
        KubeJS.loadScripts(ScriptType.SERVER);
        assertFalse(bound, "not bound with kubejs.fso_binding off");
    }

    @Test
    void removeRecipesByOutputsRemovesTheirRecipesAndLogsUnknownIds() {
        RecipesEventJS event = recipes((e, b) -> fso(b, "removeRecipesByOutputs", e,
                List.of("minecraft:diamond", "minecraft:book", "minecraft:diamond", "minecraft:no_such_item", "Bad Id")));
        assertEquals(List.of("minecraft:book", "minecraft:diamond"), removed(event));
        assertTrue(log().contains("[FSO] removeRecipesByOutputs: unknown item minecraft:no_such_item"), log());
        assertTrue(log().contains("[FSO] removeRecipesByOutputs: unknown item Bad Id"));
    }

    @Test
    void taggedLivingTickCallsBackForTaggedServerEntities() {
        List<LivingEntity> seen = new ArrayList<>();
        KubeJS.getStartupScriptManager().run("boss.js", 3,
                b -> fso(b, "onTaggedLivingTick", "fso_boss", (Consumer<LivingEntity>) seen::add));
        Monster boss = zombie(Main.server.m_129783_(), "fso_boss");
        zombie(Main.server.m_129783_(), null);
        Main.tick();
        Main.tick();
        Monster clientSide = zombie(Main.client.f_91073_, "fso_boss");
        clientSide.m_8119_();
        assertEquals(List.of(boss, boss), seen);
    }

    @Test
    void failingTaggedHandlerIsLoggedOnceAndAReplacementTakesOver() {
        List<String> calls = new ArrayList<>();
        KubeJS.getStartupScriptManager().run("tags.js", 1, b -> {
            fso(b, "onTaggedLivingTick", "fso_a", (Consumer<LivingEntity>) e -> calls.add("old"));
            fso(b, "onTaggedLivingTick", "fso_b", (Consumer<LivingEntity>) e -> {
                throw new IllegalStateException("script error");
            });
            fso(b, "onTaggedLivingTick", "fso_c", (Consumer<LivingEntity>) e -> calls.add("c"));
            fso(b, "onTaggedLivingTick", "fso_a", (Consumer<LivingEntity>) e -> calls.add("a"));
        });
        Monster tagged = zombie(Main.server.m_129783_(), "fso_a");
        tagged.m_19880_().addAll(List.of("fso_b", "fso_c"));
        Main.tick();
        Main.tick();
        assertEquals(List.of("a", "c", "a", "c"), calls);
        assertEquals(1, log().split("tagged tick handler for 'fso_b' failed", -1).length - 1, log());
    }

    @Test
    void hasOriginAnswersThroughOrigins() {
        Main.chat("/origin set Player origins:origin origins:merling");
        boolean[] has = new boolean[2];
        KubeJS.getScriptManager(ScriptType.SERVER).run("origins.js", 5, b -> {
            has[0] = (boolean) fso(b, "hasOrigin", Main.player, "origins:origin", "origins:merling");
            has[1] = (boolean) fso(b, "hasOrigin", Main.player, "origins:origin", "origins:human");
        });
        assertTrue(has[0]);
        assertFalse(has[1]);
    }

    @Test
    void singleItemRemovalsRunInOnePassAndRemoveWhatKubeJsWould() {
        List<Item> items = List.of(Items.f_42415_, Items.f_42517_, Items.f_42416_);
        RecipesEventJS event = recipes((e, b) -> items.forEach(i -> e.remove(output(i))));
        assertTrue(log().contains("[FSO] recipe event: 3 single-item output removals applied in 1 pass(es)"), log());
        // The same removals outside a script event post are not batched: KubeJS's own pass per removal.
        RecipesEventJS plain = new RecipesEventJS(event.originalRecipes.stream().map(r -> new RecipeJS(r.id, r.outputs)).toList());
        items.forEach(i -> plain.remove(output(i)));
        assertEquals(3, removed(plain).size());
        assertEquals(removed(plain), removed(event));
    }

    @Test
    void queuedRemovalsAreAppliedBeforeAScriptReadsTheRecipes() {
        long[] left = new long[1];
        RecipesEventJS event = recipes((e, b) -> {
            e.remove(output(Items.f_42415_));
            left[0] = e.recipeStream(r -> true).count();
            e.remove(output(Items.f_42517_));
        });
        assertEquals(event.originalRecipes.size() - 1, left[0]);
        assertTrue(log().contains("2 single-item output removals applied in 2 pass(es)"), log());
    }

    @Test
    void scriptOfAnotherVersionThanTheCheckedOneRunsUnfiltered() throws Exception {
        Path script = KubeJSPaths.STARTUP_SCRIPTS.resolve("origins/revenant.js");
        Files.createDirectories(script.getParent());
        Files.writeString(script, "// the pack's revenant script, another version\n");
        List<LivingEntity> seen = new ArrayList<>();
        KubeJS.getStartupScriptManager().run("origins/revenant.js", 38, b -> ((ForgeEventWrapper) b.get("ForgeEvents"))
                .onEvent("net.minecraftforge.event.entity.living.LivingEvent$LivingTickEvent",
                        (Consumer<net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent>) e -> seen.add(e.getEntity())));
        Monster untagged = zombie(Main.server.m_129783_(), null);
        Main.tick();
        assertTrue(seen.contains(untagged));
        assertTrue(log().contains("[FSO] tick handler origins/revenant.js#38 is not the version FSO checked, left as is"), log());
    }

    @Test
    void onlyLivingTickHandlersFromAKnownFileAndLineAreChecked() {
        Consumer<Object> handler = e -> { };
        KubeJS.getStartupScriptManager().run("origins\\forest_elf.js", 181, b -> {
            ForgeEventWrapper events = (ForgeEventWrapper) b.get("ForgeEvents");
            events.onEvent(net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent.class, handler);
            events.onEvent(net.minecraftforge.event.TickEvent.ServerTickEvent.class, handler);
        });
        KubeJS.getStartupScriptManager().run("origins/forest_elf.js", 182, b -> ((ForgeEventWrapper) b.get("ForgeEvents"))
                .onEvent(net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent.class, handler));
        assertEquals(1, log().split("forest_elf.js#181 is not the version", -1).length - 1, log());
        assertFalse(log().contains("#182"));
    }
}

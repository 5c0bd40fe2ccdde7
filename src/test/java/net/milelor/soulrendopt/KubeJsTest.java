/*
 * Boots the game once with a set of KubeJS scripts written under kubejs/, tees everything printed
 * to System.err into a buffer, and checks the FSO script binding, the tagged living-tick dispatch,
 * batched recipe removals and the check of living-tick handlers against known script versions.
 * start writes the scripts before Main.start so they are read at boot, and keeps that boot output
 * in started. clearLog empties LOG before each test, so a test's checks on LOG see only what it
 * caused. One test starts a second game through GameProcess in its own directory to compare
 * against the unbatched removal path.
 */
package net.milelor.soulrendopt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.milelor.soulrendopt.compat.kubejs.FsoKubeJSPlugin;
import net.minecraft.client.main.Main;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A pack's KubeJS scripts using the FSO binding, batched recipe removals and the script tick filter. */
class KubeJsTest {
    /**
     * Receives every byte written to System.err once start installs its tee; clearLog resets it
     * per test, so boot messages are read from started instead.
     */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    /**
     * Quoted event class name spliced into script source so ForgeEvents.onEvent subscribes to the
     * living tick event; the $ separates the nested class in its binary name.
     */
    private static final String LIVING = "'net.minecraftforge.event.entity.living.LivingEvent$LivingTickEvent'";
    /** The pack's scripts, by path under kubejs/; the known files have other content than the versions FSO checked. */
    private static final Map<String, String> SCRIPTS = Map.of(
            "startup_scripts/boss.js", """
                    console.log('startup FSO: ' + typeof FSO)
                    FSO.onTaggedLivingTick('fso_boss', entity => console.log('boss tick ' + entity.m_19880_()))
                    """,
            "startup_scripts/tags.js", """
                    FSO.onTaggedLivingTick('fso_a', e => console.log('tick old'))
                    FSO.onTaggedLivingTick('fso_b', e => { throw 'script error' })
                    FSO.onTaggedLivingTick('fso_c', e => console.log('tick c'))
                    FSO.onTaggedLivingTick('fso_a', e => console.log('tick a'))
                    """,
            "startup_scripts/origins/revenant.js", "// another version of the pack's script\n" + "\n".repeat(36)
                    + "ForgeEvents.onEvent(" + LIVING + ", e => console.log('revenant tick ' + e.getEntity().m_19880_()))\n",
            "startup_scripts/origins/forest_elf.js", "\n".repeat(180) + "ForgeEvents.onEvent(" + LIVING + ", e => {});"
                    + " ForgeEvents.onEvent('net.minecraftforge.event.TickEvent$ServerTickEvent', e => {})\n"
                    + "ForgeEvents.onEvent(" + LIVING + ", e => {})\n",
            "server_scripts/recipes.js", """
                    console.log('server FSO: ' + typeof FSO)
                    const Items = Packages.net.minecraft.world.item.Items
                    const ItemStack = Packages.net.minecraft.world.item.ItemStack
                    const SingleItemMatch = Packages.dev.latvian.mods.kubejs.recipe.SingleItemMatch
                    const OutputFilter = Packages.dev.latvian.mods.kubejs.recipe.filter.OutputFilter
                    ServerEvents.recipes(event => {
                      FSO.removeRecipesByOutputs(event, ['minecraft:diamond', 'minecraft:book', 'minecraft:no_such_item'])
                      ;[Items.f_42416_, Items.f_42388_, Items.f_42390_].forEach(item =>
                        event.remove(new OutputFilter(new SingleItemMatch(new ItemStack(item)))))
                      console.log('kept ' + event.recipeStream(r => true).toList())
                    })
                    """,
            "server_scripts/origins.js", """
                    Packages.net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_().forEach(p =>
                      console.log('merling ' + FSO.hasOrigin(p, 'origins:origin', 'origins:merling')
                        + ', human ' + FSO.hasOrigin(p, 'origins:origin', 'origins:human')))
                    """,
            "client_scripts/client.js", "console.log('client FSO: ' + typeof FSO)\n");
    /**
     * System.err output up to the end of Main.start, copied once, because LOG is reset before
     * every test.
     */
    private static String started;

    @BeforeAll
    static void start() throws Exception {
        // Each byte still reaches the original stream and is also appended to LOG; autoflush makes
        // println output pass through the filter at once.
        System.setErr(new PrintStream(new FilterOutputStream(System.err) {
            @Override
            public void write(int b) throws IOException {
                super.write(b);
                LOG.write(b);
            }
        }, true));
        // The scripts must be on disk before Main.start, since KubeJS reads them during boot and
        // the startup checks act on them then.
        writeScripts(FMLPaths.GAMEDIR.get());
        Main.start();
        started = LOG.toString();
    }

    @BeforeEach
    void clearLog() {
        LOG.reset();
    }

    /**
     * Writes each SCRIPTS entry to kubejs/<key> under the given game directory, creating folders
     * such as startup_scripts/origins and overwriting existing files, so it serves the second game
     * directory too.
     */
    private static void writeScripts(Path game) throws IOException {
        for (Map.Entry<String, String> script : SCRIPTS.entrySet()) {
            Path file = game.resolve("kubejs").resolve(script.getKey());
            Files.createDirectories(file.getParent());
            Files.writeString(file, script.getValue());
        }
    }

    /** The recipes the server script saw left after its removals. */
    private static List<String> kept(String log) {
        // Takes the text after the first "kept [" up to the next "]" and splits it on ", ": a log
        // holding "kept [a, b]" gives [a, b].
        String line = log.substring(log.indexOf("kept [") + 6);
        return List.of(line.substring(0, line.indexOf(']')).split(", "));
    }

    /**
     * Splitting with limit -1 keeps trailing empty pieces, so a match at the very end still
     * counts: "x boss tick " splits into two pieces, giving 1. part is read as a regular
     * expression, where the '.' in a file name also matches itself.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    /**
     * Creates an entity from EntityType.f_20501_, adds each comma-separated part of tag to the
     * collection m_19880_ returns, and adds it to the level; null adds nothing,
     * "fso_a,fso_b,fso_c" adds three entries.
     */
    private static Monster zombie(Level level, String tag) {
        Monster zombie = EntityType.f_20501_.m_20615_(level);
        if (tag != null) zombie.m_19880_().addAll(List.of(tag.split(",")));
        level.m_7967_(zombie);
        return zombie;
    }

    @Test
    void pluginBindsFsoForStartupAndServerScriptsOnly() throws Exception {
        // typeof FSO must be "function" in startup and server scripts but "undefined" in the
        // client script, so the plugin binds FSO for those two script types only.
        assertTrue(started.contains("Loaded KubeJS plugin " + FsoKubeJSPlugin.class.getName()), started);
        assertTrue(started.contains("startup FSO: function") && started.contains("server FSO: function"), started);
        assertTrue(started.contains("client FSO: undefined"), started);

        // Turns kubejs.fso_binding off in the feature file, reloads Features and runs /reload so
        // server scripts run again unbound, then writes the original text back and reloads before
        // asserting, so a failure never leaves the binding off for later tests.
        Path dir = FMLPaths.CONFIGDIR.get().resolve("feelixs_soulrend_optimizations");
        Path file = dir.resolve(Features.FILE);
        String text = Files.readString(file);
        Files.writeString(file, text.replace("kubejs.fso_binding=true", "kubejs.fso_binding=false"));
        Features.load(dir);
        Main.chat("/reload");
        Files.writeString(file, text);
        Features.load(dir);
        assertTrue(LOG.toString().contains("server FSO: undefined"), "not bound with kubejs.fso_binding off");
    }

    @Test
    void removeRecipesByOutputsRemovesTheirRecipesAndLogsUnknownIds() {
        // recipes.js removed diamond and book by id and three items through OutputFilter; iron
        // chestplate must remain, and the unknown id is only logged, not fatal to the script.
        List<String> kept = kept(started);
        assertTrue(kept.contains("minecraft:iron_chestplate"), kept.toString());
        assertFalse(kept.contains("minecraft:diamond") || kept.contains("minecraft:book"), kept.toString());
        assertTrue(started.contains("[FSO] removeRecipesByOutputs: unknown item minecraft:no_such_item"));
    }

    @Test
    void taggedLivingTickCallsTheScriptForTaggedServerEntitiesOnly() {
        // One tagged and one untagged entity in the server level, two server ticks: only the
        // tagged one prints, giving 2. The tagged one in the client level, ticked through m_8119_,
        // must add nothing, so the count stays 2.
        zombie(Main.server.m_129783_(), "fso_boss");
        zombie(Main.server.m_129783_(), null);
        Main.tick();
        Main.tick();
        zombie(Main.client.f_91073_, "fso_boss").m_8119_();
        assertEquals(2, count(LOG.toString(), "boss tick "), LOG.toString());
    }

    @Test
    void failingTaggedHandlerIsLoggedOnceAndAReplacementTakesOver() {
        // One entity carries all three tags. tags.js registered fso_a twice, so "tick a" replaces
        // "tick old", and fso_b throws; over two ticks only a and c print, a before c each tick,
        // and fso_b's failure is logged once.
        zombie(Main.server.m_129783_(), "fso_a,fso_b,fso_c");
        Main.tick();
        Main.tick();
        // Keeps the text after "- tick " on each log line, so a line ending "- tick c" yields "c".
        List<String> calls = LOG.toString().lines().filter(l -> l.contains("- tick ")).map(l -> l.substring(l.indexOf("- tick ") + 7)).toList();
        assertEquals(List.of("a", "c", "a", "c"), calls);
        assertEquals(1, count(LOG.toString(), "tagged tick handler for 'fso_b' failed"), LOG.toString());
    }

    @Test
    void hasOriginAnswersInAServerScriptAfterOriginSet() {
        // The origin command sets the player's origin, then /reload reruns origins.js, which
        // prints hasOrigin for merling and human for each online player.
        Main.chat("/origin set Player origins:origin origins:merling");
        Main.chat("/reload");
        assertTrue(LOG.toString().contains("merling true, human false"), LOG.toString());
    }

    @Test
    void batchedRemovalsKeepTheRecipesKubeJsKeepsUnbatched() throws Exception {
        // The boot log reports the three OutputFilter removals done in one pass. A second game in
        // "unbatched", with the same scripts and kubejs.batched_removals=false, must print no
        // batch message and list the same kept recipes.
        assertTrue(started.contains("[FSO] recipe event: 3 single-item output removals applied in 1 pass(es)"), started);
        Path plain = Path.of("unbatched");
        writeScripts(plain);
        Files.createDirectories(plain.resolve("config/feelixs_soulrend_optimizations"));
        Files.writeString(plain.resolve("config/feelixs_soulrend_optimizations").resolve(Features.FILE), "kubejs.batched_removals=false\n");
        String out = GameProcess.run(plain, "");
        assertFalse(out.contains("[FSO] recipe event:"), out);
        assertEquals(kept(out), kept(started));
    }

    @Test
    void scriptOfAnotherVersionThanTheCheckedOneRunsUnfilteredAndIsLoggedAtItsLine() {
        assertTrue(started.contains("[FSO] tick handler origins/revenant.js#38 is not the version FSO checked, left as is"), started);
        zombie(Main.server.m_129783_(), null);
        Main.tick();
        assertTrue(LOG.toString().contains("revenant tick []"), LOG.toString());
    }

    @Test
    void onlyLivingTickHandlersAtAKnownLineAreChecked() {
        assertEquals(1, count(started, "forest_elf.js#181 is not the version"), started);
        assertFalse(started.contains("#182"));
    }
}

/*
 * Drives /fso commands on one game started in this JVM for the whole class. Main.out sends every
 * printed line into OUT, which is emptied before each test. Tests share the server and the config
 * folder, so a switch written by one test stays in the features file for the next. The tick bench
 * test runs last through @Order(Integer.MAX_VALUE) because it stops the server.
 */
package net.milelor.soulrendopt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Typed /fso commands on the running game: report, features, feature, safemode, and with -Dfso.bench bench and origin. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FsoCommandTest {
    private static final List<String> OUT = new ArrayList<>();
    private static final Path DIR = FMLPaths.CONFIGDIR.get().resolve("feelixs_soulrend_optimizations");

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("fso.bench", "true"); // read when FsoCommand loads at RegisterCommandsEvent
        Main.out = OUT::add;
        Main.start();
    }

    @BeforeEach
    void clear() {
        OUT.clear();
    }

    @Test
    void reportPrintsTheTimelineAndRewritesTheFile() throws Exception {
        // Deleting first means the check below passes only if the command writes the file again.
        // Files.delete throws if the file is absent, so the report must already exist from
        // startup.
        Files.delete(SoulrendOpt.reportFile());
        Main.chat("/fso report");
        assertEquals("Startup timeline (seconds after JVM start):", OUT.get(0));
        assertTrue(OUT.stream().anyMatch(l -> l.startsWith("server_started ")), String.join("\n", OUT));
        assertTrue(Files.readString(SoulrendOpt.reportFile()).contains("\"server_started\": "));
    }

    @Test
    void featuresShowReasonsAndTheRestartNote() {
        Main.chat("/fso feature jei.lazy_anvil off");
        // Clearing drops the switch's own reply, so OUT holds just the list, where the feature
        // still reads on with the restart note.
        OUT.clear();
        Main.chat("/fso features");
        assertTrue(OUT.contains("jei.lazy_anvil on (off after a restart)"), String.join("\n", OUT));
        assertTrue(OUT.contains("profiler.reload_listeners off - off by default"));
        assertTrue(OUT.contains("load.zip_pack_index on"));
    }

    @Test
    void featureSwitchNeedsLevelFourAKnownIdAndNoSafeMode() throws Exception {
        Path file = DIR.resolve(Features.FILE);
        // A source at permission level 2, named Op2, whose replies are added to OUT.
        CommandSourceStack op2 = new CommandSourceStack(m -> OUT.add(m.getString()), Vec3.f_82478_,
                Main.server.m_129783_(), 2, "Op2", Component.m_237113_("Op2"), Main.server, null);
        // The returned values are 1 for fso help and 0 for the switch, which needs level four.
        assertEquals(1, Main.server.m_129892_().m_230957_(op2, "fso help"));
        assertEquals(0, Main.server.m_129892_().m_230957_(op2, "fso feature jei.tooltip_cache off"));
        // An unknown id, then a switch tried while safe mode is on: both are refused, and the file
        // gets no jei.tooltip_cache=false until the switch is repeated with safe mode off.
        Main.chat("/fso feature no.such on");
        Main.chat("/fso safemode on");
        Main.chat("/fso feature jei.tooltip_cache off");
        Main.chat("/fso safemode off");
        assertTrue(OUT.contains("Unknown feature no.such; /fso features lists them"), String.join("\n", OUT));
        assertTrue(OUT.contains("Safe mode is on; /fso safemode off first, then switch features"));
        assertFalse(Files.readString(file).contains("jei.tooltip_cache=false"));
        Main.chat("/fso feature jei.tooltip_cache off");
        // The reply promises the change from the next start, yet the file already holds the new
        // value.
        assertEquals("jei.tooltip_cache will be off from the next start", OUT.get(OUT.size() - 1));
        assertTrue(Files.readString(file).contains("jei.tooltip_cache=false"));
    }

    @Test
    void safeModeKeepsTheUserFileAndPutsItBack() throws Exception {
        Path file = DIR.resolve(Features.FILE);
        Path backup = DIR.resolve(Features.FILE + ".before-safemode");
        String before = Files.readString(file);
        // On copies the file to the .before-safemode backup and appends a *=false line. Off copies
        // the backup back and deletes it.
        Main.chat("/fso safemode on");
        assertEquals(before, Files.readString(backup));
        assertTrue(Files.readString(file).endsWith("\n*=false\n"));
        Main.chat("/fso safemode off");
        assertEquals(before, Files.readString(file));
        assertFalse(Files.exists(backup));
        // A second off finds no backup and must leave the restored file alone.
        Main.chat("/fso safemode off");
        assertEquals(before, Files.readString(file), "off while it is not on keeps the user's file");
        // With the launch property set, on still saves a backup equal to the user's file, and off
        // restores it. The property is cleared right after on.
        System.setProperty("fso.safemode", "true"); // as in a launch with -Dfso.safemode=true
        Main.chat("/fso safemode on");
        System.clearProperty("fso.safemode");
        assertEquals(before, Files.readString(backup));
        Main.chat("/fso safemode off");
        assertEquals(before, Files.readString(file));
    }

    @Test
    void benchPlayersJoinTickAndLeave() {
        // Arguments are count 2, position 100 70 -50 and name prefix bob, which give bob_1 and
        // bob_2.
        Main.chat("/fso bench players add 2 100 70 -50 bob");
        assertEquals("Added 2 bench players (bob_1..)", OUT.get(0));
        PlayerList list = Main.server.m_6846_();
        ServerPlayer bob = list.getPlayerByName("bob_2");
        assertEquals(102.5, bob.m_20185_(), "x 100 is the block centre, then 2 along");
        // f_19797_ must rise by exactly one over one Main.tick, so the added players tick along
        // with the server.
        int ticks = bob.f_19797_;
        Main.tick();
        assertEquals(ticks + 1, bob.f_19797_);
        Main.chat("/fso bench players remove");
        assertEquals("Removed 2 bench players", OUT.get(1));
        assertNull(list.getPlayerByName("bob_2"));
        // After remove, the player is gone from the list and its connection is closed as well.
        assertFalse(bob.f_8906_.connection.isConnected());
    }

    @Test
    void originLookupMatchesTheCommand() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The ready line goes to standard error, not through Main.out. So stderr is captured for
        // the first lookup and restored in finally.
        System.setErr(new PrintStream(log, true));
        try {
            Main.chat("/fso origin Player origins:origin origins:human");
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("[FSO] Origins lookup ready"), log.toString());
        Main.chat("/origin set Player origins:origin origins:human");
        Main.chat("/fso origin Player origins:origin origins:human");
        // Index 0 is the reply before the origin is set, index 1 the /origin set reply, and index
        // 2 the reply after it. These indexes hold only while /origin set prints one line.
        assertEquals("Player origins:origin origins:human: lookup false, command false (match)", OUT.get(0));
        assertEquals("Player origins:origin origins:human: lookup true, command true (match)", OUT.get(2));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void tickBenchRecordsServerTicksOneAtATimeUntilTheServerStops() throws Exception {
        // The first bench is named mine. A second start right after is refused while it records.
        Main.chat("/fso bench ticks 20 mine");
        Main.chat("/fso bench ticks 20");
        assertEquals("A bench is already recording", OUT.get(1));
        // After 19 ticks no mine- file exists; the 20th tick writes it.
        for (int i = 0; i < 19; i++) Main.tick();
        assertEquals(0, benchFiles("mine-"));
        Main.tick();
        assertEquals(1, benchFiles("mine-"));
        // A bench cut short by Main.stop after one tick writes no cut- file. A new start after the
        // stop is accepted again.
        Main.chat("/fso bench ticks 20 cut");
        Main.tick();
        Main.stop();
        Main.chat("/fso bench ticks 20 after");
        assertEquals("Recording 20 ticks as 'after'; results in the log and logs/fso/bench/", OUT.get(OUT.size() - 1));
        assertEquals(0, benchFiles("cut-"));
    }

    /**
     * Counts files in logs/fso/bench whose names start with the prefix; a missing folder counts as
     * 0.
     */
    private static long benchFiles(String prefix) throws Exception {
        Path dir = FsoPaths.logs().resolve("bench");
        if (!Files.isDirectory(dir)) return 0;
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(f -> f.getFileName().toString().startsWith(prefix)).count();
        }
    }
}

/*
 * Builds the /fso command tree with Brigadier and registers it on the dispatcher passed in. Each
 * executes callback parses its arguments and hands them to one private static handler, whose int
 * becomes the command's result (0 on any refusal). report and features only read Timeline and
 * Features. feature and safemode write through Features, and their messages say the change applies
 * from the next start. The origin and bench branches are attached only when the fso.bench system
 * property was true as this class loaded; they drive OriginLookup, BenchPlayer and TickBench.
 */
package net.milelor.soulrendopt;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Locale;
import java.util.Map;

import net.milelor.soulrendopt.bench.BenchPlayer;
import net.milelor.soulrendopt.bench.TickBench;
import net.milelor.soulrendopt.compat.origins.OriginLookup;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * /fso: the operator commands. A startup report, the feature list with reasons, switching a
 * feature and safe mode, both applied from the next start. The bench tree exists only under
 * -Dfso.bench=true.
 */
public final class FsoCommand {

    /**
     * Used only by originTiming, so timing results reach the server log as well as the command
     * source.
     */
    private static final Logger LOG = LoggerFactory.getLogger("FSO");
    /**
     * Read once when the class initialises, so setting the property later does not add the bench
     * branches.
     */
    private static final boolean BENCH = Boolean.getBoolean("fso.bench");

    private FsoCommand() {
    }

    /**
     * Called from the RegisterCommandsEvent listener in SoulrendOpt with that event's dispatcher.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires(2) predicate on the root node has to pass before any child can be reached,
        // and feature and safemode add their own requires(4) predicate on top. The id argument
        // takes any word. Its suggestions come from Features.states(), so they match what /fso
        // features lists, and an unknown id is rejected later inside feature().
        var fso = Commands.m_82127_("fso")
            .requires(s -> s.m_6761_(2))
            .executes(c -> help(c.getSource()))
            .then(Commands.m_82127_("help").executes(c -> help(c.getSource())))
            .then(Commands.m_82127_("report").executes(c -> report(c.getSource())))
            .then(Commands.m_82127_("features").executes(c -> features(c.getSource())))
            .then(Commands.m_82127_("feature")
                .requires(s -> s.m_6761_(4))
                .then(Commands.m_82129_("id", StringArgumentType.word())
                    .suggests((c, b) -> SharedSuggestionProvider.m_82970_(
                        Features.states().keySet(), b))
                    .then(Commands.m_82127_("on").executes(c -> feature(
                        c.getSource(), StringArgumentType.getString(c, "id"), true)))
                    .then(Commands.m_82127_("off").executes(c -> feature(
                        c.getSource(), StringArgumentType.getString(c, "id"), false)))))
            .then(Commands.m_82127_("safemode")
                .requires(s -> s.m_6761_(4))
                .then(Commands.m_82127_("on").executes(c -> safeMode(c.getSource(), true)))
                .then(Commands.m_82127_("off").executes(c -> safeMode(c.getSource(), false))));
        // The bench nodes must be attached before the dispatcher.register call below, because the
        // dispatcher takes the tree as it is built at that point.
        if (BENCH) {
            // With player, layer and origin alone, the two lookups are compared once. An extra
            // calls count from 1 to 100000 times them instead. Layer and origin are passed on as
            // the text of the parsed resource locations.
            fso.then(Commands.m_82127_("origin")
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .then(Commands.m_82129_("layer", ResourceLocationArgument.m_106984_())
                        .then(Commands.m_82129_("origin", ResourceLocationArgument.m_106984_())
                            .executes(c -> origin(c.getSource(),
                                EntityArgument.m_91474_(c, "player"),
                                ResourceLocationArgument.m_107011_(c, "layer").toString(),
                                ResourceLocationArgument.m_107011_(c, "origin").toString()))
                            .then(Commands.m_82129_("calls", IntegerArgumentType.integer(1, 100_000))
                                .executes(c -> originTiming(c.getSource(),
                                    EntityArgument.m_91474_(c, "player"),
                                    ResourceLocationArgument.m_107011_(c, "layer").toString(),
                                    ResourceLocationArgument.m_107011_(c, "origin").toString(),
                                    IntegerArgumentType.getInteger(c, "calls"))))))));
            // ticks accepts 20 to 72000, and without a label the recording is labelled "ticks".
            // players add takes 1 to 50 players, placed at a position taken from the source unless
            // pos is given, and named with the prefix fso_bench unless name is given.
            fso.then(Commands.m_82127_("bench")
                .then(Commands.m_82127_("ticks")
                    .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(20, 72_000))
                        .executes(c -> bench(c.getSource(), "ticks",
                            IntegerArgumentType.getInteger(c, "ticks")))
                        .then(Commands.m_82129_("label", StringArgumentType.word())
                            .executes(c -> bench(c.getSource(),
                                StringArgumentType.getString(c, "label"),
                                IntegerArgumentType.getInteger(c, "ticks"))))))
                .then(Commands.m_82127_("players")
                    .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 50))
                            .executes(c -> addPlayers(c.getSource(),
                                IntegerArgumentType.getInteger(c, "count"),
                                c.getSource().m_81371_()))
                            .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                                .executes(c -> addPlayers(c.getSource(),
                                    IntegerArgumentType.getInteger(c, "count"),
                                    Vec3Argument.m_120844_(c, "pos")))
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                    .executes(c -> addPlayers(c.getSource(),
                                        IntegerArgumentType.getInteger(c, "count"),
                                        Vec3Argument.m_120844_(c, "pos"),
                                        StringArgumentType.getString(c, "name")))))))
                    .then(Commands.m_82127_("remove")
                        .executes(c -> removePlayers(c.getSource())))));
        }
        dispatcher.register(fso);
    }

    /** Bench-only: compares the fast origin lookup with the command-based one. */
    private static int origin(CommandSourceStack src, ServerPlayer player, String layer,
        String origin) {
        // Both lookups get identical arguments, so any difference comes from the lookup path
        // alone.
        boolean fast = OriginLookup.has(player, layer, origin);
        boolean command = OriginLookup.byCommand(player, layer, origin);
        String line = player.m_6302_() + " " + layer + " " + origin + ": lookup " + fast
            + ", command " + command + (fast == command ? " (match)" : " (MISMATCH)");
        src.m_288197_(() -> Component.m_237113_(line)
            .m_130940_(fast == command ? ChatFormatting.GREEN : ChatFormatting.RED), false);
        // The result is 1 on agreement and 0 on a mismatch, so the command result itself tells
        // which happened.
        return fast == command ? 1 : 0;
    }

    /** Bench-only: the two lookups' cost per call side by side. */
    private static int originTiming(CommandSourceStack src, ServerPlayer player, String layer,
        String origin, int calls) {
        // The warm-up runs 200 calls of each lookup before either clock starts, and none of those
        // calls counts toward the averages.
        for (int i = 0; i < 200; i++) { // warm the call sites and any caches first
            OriginLookup.has(player, layer, origin);
            OriginLookup.byCommand(player, layer, origin);
        }
        // Each average is the elapsed nanoseconds divided by 1000 and then by calls; for example,
        // 4,500,000 ns over 1000 calls gives 4.50 us per call.
        long t0 = System.nanoTime();
        for (int i = 0; i < calls; i++) {
            OriginLookup.has(player, layer, origin);
        }
        double lookupUs = (System.nanoTime() - t0) / 1000.0 / calls;
        // The command lookup is timed only after the fast loop has finished, so the two
        // measurements never overlap.
        t0 = System.nanoTime();
        for (int i = 0; i < calls; i++) {
            OriginLookup.byCommand(player, layer, origin);
        }
        double commandUs = (System.nanoTime() - t0) / 1000.0 / calls;
        // Locale.ROOT keeps a dot as the decimal separator whatever the server's default locale
        // is.
        String line = String.format(Locale.ROOT, "hasOrigin x%d: lookup %.2f us/call, command %.2f us/call",
            calls, lookupUs, commandUs);
        LOG.info("[FSO] bench: {}", line);
        src.m_288197_(() -> Component.m_237113_(line), false);
        return 1;
    }

    private static int addPlayers(CommandSourceStack src, int count, Vec3 pos) {
        // The prefix is fso_bench when no name argument was given.
        return addPlayers(src, count, pos, "fso_bench");
    }

    private static int addPlayers(CommandSourceStack src, int count, Vec3 pos, String name) {
        // With three bench players already joined and count 2, first is 4 and the new players are
        // name_4 and name_5.
        int first = BenchPlayer.players().size() + 1; // numbering continues after existing bench players
        for (int i = 0; i < count; i++) {
            // Players are spaced i * 2 apart along pos's first coordinate, so count 3 from 10 puts
            // them at 10, 12 and 14; the other two coordinates are used unchanged.
            BenchPlayer.join(src.m_81377_(), src.m_81372_(), name + "_" + (first + i),
                pos.f_82479_ + i * 2, pos.f_82480_, pos.f_82481_);
        }
        src.m_288197_(() -> Component.m_237113_(
            "Added " + count + " bench players (" + name + "_" + first + "..)"), false);
        // The result is count itself, which the argument limits to 1 to 50.
        return count;
    }

    private static int removePlayers(CommandSourceStack src) {
        // The number leaveAll returns is passed through as the result, so removing nobody gives 0.
        int n = BenchPlayer.leaveAll();
        src.m_288197_(() -> Component.m_237113_("Removed " + n + " bench players"), false);
        return n;
    }

    private static int bench(CommandSourceStack src, String label, int ticks) {
        // A false from start is reported as a recording already running, and the command returns 0
        // without starting another.
        if (!TickBench.start(label, ticks)) {
            src.m_81352_(Component.m_237113_("A bench is already recording"));
            return 0;
        }
        src.m_288197_(() -> Component.m_237113_("Recording " + ticks
            + " ticks as '" + label + "'; results in the log and logs/fso/bench/"), false);
        return 1;
    }

    private static int report(CommandSourceStack src) {
        // Timeline.marks() returns a copy kept in the order the marks were first made, so the
        // lines print in startup order.
        Map<String, Long> marks = Timeline.marks();
        src.m_288197_(() -> Component.m_237113_("Startup timeline (seconds after JVM start):")
            .m_130940_(ChatFormatting.GOLD), false);
        // prev starts at 0, so the first delta equals that mark's absolute time; marks at 12000
        // and 15500 ms print 12.0 (+12.0) and 15.5 (+3.5).
        long prev = 0;
        for (var e : marks.entrySet()) {
            String line = String.format(Locale.ROOT, "%-24s %7.1f  (+%.1f)",
                e.getKey(), e.getValue() / 1000.0, (e.getValue() - prev) / 1000.0);
            prev = e.getValue();
            src.m_288197_(() -> Component.m_237113_(line), false);
        }
        // The report file is rewritten as well, though Timeline.write does nothing while
        // profiler.timeline is off. The result is the number of marks, 0 for an empty timeline.
        Timeline.write(SoulrendOpt.reportFile());
        return marks.size();
    }

    private static int features(CommandSourceStack src) {
        // The next-launch map is read once and shared by every feature's pendingRestart check.
        Map<String, Boolean> nextLaunch = Features.nextLaunch();
        for (var e : Features.states().entrySet()) {
            // A reason is looked up only for features that are currently off.
            String reason = e.getValue() ? "" : " - " + Features.offReason(e.getKey());
            // The suffix appears only when pendingRestart is true, and it then shows the value
            // nextLaunch holds for that id.
            String next = Features.pendingRestart(e.getKey(), nextLaunch)
                ? " (" + (nextLaunch.get(e.getKey()) ? "on" : "off") + " after a restart)" : "";
            ChatFormatting color = e.getValue() ? ChatFormatting.GREEN : ChatFormatting.RED;
            src.m_288197_(() -> Component.m_237113_(e.getKey()
                + (e.getValue() ? " on" : " off") + reason + next)
                .m_130940_(color), false);
        }
        return Features.states().size();
    }

    private static int help(CommandSourceStack src) {
        String[] lines = {
            "Milelor's Soulrend Optimizations - server commands:",
            "/fso report - startup timeline",
            "/fso features - every feature, on or off and why",
            "/fso feature <id> <on|off> - switch one feature from the next start (operators of level 4)",
            "/fso safemode <on|off> - every FSO feature off from the next start, or back as before (level 4)",
            "Players: /fsoclient for graphics presets and their own game. A server that won't start: -Dfso.safemode=true in the JVM arguments.",
        };
        for (String line : lines) {
            src.m_288197_(() -> Component.m_237113_(line), false);
        }
        // A bare /fso also lands here, and help returns 1 every time.
        return 1;
    }

    private static int feature(CommandSourceStack src, String id, boolean on) {
        // The checks run in a fixed order: unknown id, then pending safe mode, then the write.
        // Each failure returns 0 before the later steps run, so nothing is persisted for an
        // unknown id or while safe mode is set.
        if (!Features.known(id)) {
            src.m_81352_(Component.m_237113_("Unknown feature " + id + "; /fso features lists them"));
            return 0;
        }
        // While safe mode is set for the next start, single switches are refused, and the message
        // says to turn safe mode off first.
        if (Features.safeModeNext()) {
            src.m_81352_(Component.m_237113_(
                "Safe mode is on; /fso safemode off first, then switch features"));
            return 0;
        }
        // A false from persist yields 0 and an error that points to the log.
        if (!Features.persist(id, on)) {
            src.m_81352_(Component.m_237113_("Could not write the features file, see the log"));
            return 0;
        }
        src.m_288197_(() -> Component.m_237113_(id + " will be " + (on ? "on" : "off")
            + " from the next start").m_130940_(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int safeMode(CommandSourceStack src, boolean on) {
        // Only a failed write from setSafeMode stops this command; nothing checks the current
        // safe-mode state first.
        if (!Features.setSafeMode(on)) {
            src.m_81352_(Component.m_237113_("Could not write the features file, see the log"));
            return 0;
        }
        String line = on
            ? "Safe mode on: every FSO feature is off from the next start "
                + "(/fso safemode off undoes it)"
            : "Safe mode off: FSO's features are back as they were from the next start";
        src.m_288197_(() -> Component.m_237113_(line)
            .m_130940_(on ? ChatFormatting.YELLOW : ChatFormatting.GREEN), true);
        // Returns 1 after a successful write, whichever direction was set.
        return 1;
    }
}

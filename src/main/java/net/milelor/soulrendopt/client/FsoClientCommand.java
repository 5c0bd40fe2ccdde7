/*
 * Registers the client-side /fsoclient command tree and routes each subcommand to a static handler
 * that reads or changes feature toggles, graphics presets, shaders, backups, safe mode and the JEI
 * cache. register() only adds a listener; the private overload builds the Brigadier tree each time
 * that event fires, adding one preset child and one shader child per enum constant. Every handler
 * replies through say() with text from tr(). Each returns a Brigadier result: 0 when the action
 * was refused, failed to save or found problems, otherwise 1 or a count.
 */
package net.milelor.soulrendopt.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;
import java.util.Map;

import net.milelor.soulrendopt.Features;
import net.milelor.soulrendopt.FsoBackup;
import net.milelor.soulrendopt.client.presets.GraphicsPreset;
import net.milelor.soulrendopt.client.presets.GraphicsPresets;
import net.milelor.soulrendopt.client.presets.StandardShader;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Client command: /fsoclient. */
public final class FsoClientCommand {
    private static final Logger LOG = LoggerFactory.getLogger("FSO");

    /**
     * Root for every translation key, so tr("help.title") resolves to
     * feelixs_soulrend_optimizations.command.help.title.
     */
    private static final String KEY = "feelixs_soulrend_optimizations.command.";

    /** check problems shown inline; the full list goes to the log. */
    private static final int SHOWN_PROBLEMS = 8;

    /** subcommand → text-edit suggestion (clickable help lines). */
    private static final String[][] HELP = {
            {"status",   "/fsoclient status"},
            {"preset",   "/fsoclient preset "},
            {"check",    "/fsoclient preset check"},
            {"shader",   "/fsoclient shader "},
            {"restore",  "/fsoclient restore"},
            {"features", "/fsoclient features"},
            {"feature",  "/fsoclient feature "},
            {"safemode", "/fsoclient safemode "},
            {"jeicache", "/fsoclient jeicache clear"},
    };

    private FsoClientCommand() {}

    /**
     * The listener builds the tree from the dispatcher handed over by each
     * RegisterClientCommandsEvent, so the command exists once that event fires after this call.
     */
    public static void register() {
        MinecraftForge.EVENT_BUS.addListener((RegisterClientCommandsEvent e)
                -> register(e.getDispatcher()));
    }

    /**
     * The preset and shader subtrees are built first and then attached under the root, so their
     * generated children are complete before the dispatcher gets the tree.
     */
    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // 'check' compares the current settings against a preset and applies nothing; it is added
        // before the per-preset literals.
        var preset = Commands.m_82127_("preset")
                .then(Commands.m_82127_("check")
                        .executes(ctx -> check(ctx.getSource())));
        // Each lambda captures its own p, so every generated literal applies exactly the constant
        // it was built for, and a new GraphicsPreset constant gets a subcommand without edits
        // here.
        for (GraphicsPreset p : GraphicsPreset.values()) {
            preset.then(Commands.m_82127_(p.id())
                    .executes(ctx -> apply(ctx.getSource(), p)));
        }
        // 'auto' calls GraphicsPresets.recommended() when the command runs, not at registration,
        // so it follows whatever that method returns at that moment.
        preset.then(Commands.m_82127_("auto")
                .executes(ctx -> apply(ctx.getSource(), GraphicsPresets.recommended())));

        // Shader literals are generated from StandardShader.values() whether or not the shader is
        // installed; shader() does the installed check at run time.
        var shader = Commands.m_82127_("shader");
        for (StandardShader s : StandardShader.values()) {
            shader.then(Commands.m_82127_(s.id())
                    .executes(ctx -> shader(ctx.getSource(), s)));
        }

        // Bare /fsoclient and /fsoclient help both print help. The feature id is one word
        // suggested from the Features.states() keys, but suggestions do not limit what can be
        // typed, so feature() still checks Features.known(id).
        dispatcher.register(Commands.m_82127_("fsoclient")
                .executes(ctx -> help(ctx.getSource()))
                .then(Commands.m_82127_("help")
                        .executes(ctx -> help(ctx.getSource())))
                .then(Commands.m_82127_("status")
                        .executes(ctx -> status(ctx.getSource())))
                .then(preset)
                .then(shader)
                .then(Commands.m_82127_("restore")
                        .executes(ctx -> restore(ctx.getSource())))
                .then(Commands.m_82127_("features")
                        .executes(ctx -> features(ctx.getSource())))
                .then(Commands.m_82127_("feature")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                                .suggests((ctx, b) -> SharedSuggestionProvider.m_82970_(Features.states().keySet(), b))
                                .then(Commands.m_82127_("on")
                                        .executes(ctx -> feature(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "id"), true)))
                                .then(Commands.m_82127_("off")
                                        .executes(ctx -> feature(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "id"), false)))))
                .then(Commands.m_82127_("safemode")
                        .then(Commands.m_82127_("on")
                                .executes(ctx -> safeMode(ctx.getSource(), true)))
                        .then(Commands.m_82127_("off")
                                .executes(ctx -> safeMode(ctx.getSource(), false))))
                .then(Commands.m_82127_("jeicache")
                        .then(Commands.m_82127_("clear")
                                .executes(ctx -> clearJei(ctx.getSource())))));
    }

    /** sendSuccess with broadcast off: the feedback goes only to the player
     * who ran the command. */
    private static void say(CommandSourceStack src, Component line) {
        src.m_288197_(() -> line, false);
    }

    private static MutableComponent tr(String key, Object... args) {
        // Builds a translatable component under KEY with the given format arguments; callers then
        // style the returned mutable component in place.
        return Component.m_237110_(KEY + key, args);
    }

    private static int help(CommandSourceStack src) {
        // The gold title comes first and the gray launch note last, with one line per HELP entry
        // in between.
        say(src, tr("help.title").m_130940_(ChatFormatting.GOLD));
        // Each line uses key help.<subcommand>; clicking it places the HELP text in the chat box
        // for editing instead of running it, and entries ending in a space leave room for an
        // argument.
        for (String[] line : HELP) {
            say(src, tr("help." + line[0]).m_130938_(s ->
                    s.m_131142_(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, line[1]))));
        }
        say(src, tr("help.launch").m_130940_(ChatFormatting.GRAY));
        return 1;
    }

    private static int status(CommandSourceStack src) {
        // The version comes from the mod container's metadata, and '?' is shown when no container
        // with that id is loaded.
        String version = ModList.get().getModContainerById("feelixs_soulrend_optimizations")
                .map(ModContainer::getModInfo)
                .map(info -> info.getVersion().toString())
                .orElse("?");
        // Counts enabled features for the x of y line, e.g. 12 true values out of 15 states gives
        // 12 and 15.
        int on = 0;
        for (boolean s : Features.states().values()) {
            if (s) on++;
        }
        say(src, tr("status.version", version).m_130940_(ChatFormatting.GOLD));
        say(src, tr("status.features", on, Features.states().size()));
        if (Features.safeModeNext()) {
            say(src, tr("status.safemode").m_130940_(ChatFormatting.YELLOW));
        }
        // The restart hint appears when at least one feature's next-launch value differs from its
        // current state, as decided by changedForNextLaunch().
        if (changedForNextLaunch()) {
            say(src, tr("status.restart").m_130940_(ChatFormatting.YELLOW));
        }
        // Preset lines appear only while the presets feature is on. A null current() means the
        // settings match no preset, so the line shows them as custom, based on the last applied
        // preset.
        if (Features.on("client.graphics_presets")) {
            GraphicsPreset current = GraphicsPresets.current();
            Component name = current != null
                    ? current.label()
                    : tr("status.custom", GraphicsPresets.lastApplied().label());
            say(src, tr("status.preset", name, GraphicsPresets.recommended().label()));
            if (GraphicsPresets.shaderChoice()) {
                say(src, tr("status.shader", GraphicsPresets.shaderLabel()));
            }
        }
        say(src, tr(FsoBackup.any() ? "status.backups" : "status.no_backups"));
        return 1;
    }

    /** any runtime toggle that the next launch will apply differently. */
    private static boolean changedForNextLaunch() {
        // The next-launch map is read once and passed to pendingRestart for every id, stopping at
        // the first pending one; with no features the result is false.
        Map<String, Boolean> next = Features.nextLaunch();
        for (String id : Features.states().keySet()) {
            if (Features.pendingRestart(id, next)) return true;
        }
        return false;
    }

    /** shared gate for the presets subtree: true when the feature may run. */
    private static boolean presetsOn(CommandSourceStack src) {
        // apply, shader and check call this first and return 0 when it refuses; restore does not,
        // so backups can still be restored with presets off.
        if (Features.on("client.graphics_presets")) return true;
        src.m_81352_(tr("presets_off", "client.graphics_presets"));
        return false;
    }

    private static int apply(CommandSourceStack src, GraphicsPreset preset) {
        if (!presetsOn(src)) return 0;
        // apply() reports whether a restart is needed; the success line is sent either way and the
        // restart note only when it is true.
        boolean restart = GraphicsPresets.apply(preset);
        say(src, tr("preset.applied", preset.label()).m_130940_(ChatFormatting.GREEN));
        if (restart) {
            say(src, tr("preset.restart").m_130940_(ChatFormatting.YELLOW));
        }
        return 1;
    }

    private static int shader(CommandSourceStack src, StandardShader shader) {
        if (!presetsOn(src)) return 0;
        // Checked before useShader, so nothing is changed when the chosen shader is not installed.
        if (!GraphicsPresets.standardShaderInstalled(shader)) {
            src.m_81352_(tr("shader.missing", shader.label()));
            return 0;
        }
        GraphicsPresets.useShader(shader);
        say(src, tr("shader.set", shader.label()).m_130940_(ChatFormatting.GREEN));
        return 1;
    }

    private static int check(CommandSourceStack src) {
        if (!presetsOn(src)) return 0;
        // With no matching preset there is nothing to compare against, so only a custom warning is
        // shown and the result is 0.
        GraphicsPreset preset = GraphicsPresets.current();
        if (preset == null) {
            say(src, tr("check.custom").m_130940_(ChatFormatting.YELLOW));
            return 0;
        }
        GraphicsPresets.Check check = GraphicsPresets.check(preset);
        List<String> problems = check.problems();
        if (problems.isEmpty()) {
            say(src, tr("check.ok", check.checked(), preset.label()).m_130940_(ChatFormatting.GREEN));
            // On success the result is the number of settings checked, not 1.
            return check.checked();
        }
        // full list in the log, chat stays short
        LOG.warn("[FSO] /fsoclient preset check {}: {}", preset.id(), problems);
        say(src, tr("check.problems", problems.size(), check.checked(), preset.label())
                .m_130940_(ChatFormatting.RED));
        // Chat shows at most SHOWN_PROBLEMS lines; with 11 problems, 8 are listed and check.more
        // reports the remaining 3, while the log already holds all 11.
        for (int i = 0; i < Math.min(SHOWN_PROBLEMS, problems.size()); i++) {
            say(src, Component.m_237113_(" - " + problems.get(i)));
        }
        if (problems.size() > SHOWN_PROBLEMS) {
            say(src, tr("check.more", problems.size() - SHOWN_PROBLEMS));
        }
        say(src, tr("check.fix").m_130940_(ChatFormatting.GRAY));
        return 0;
    }

    private static int restore(CommandSourceStack src) {
        // An empty result means nothing was restored, and the command yields 0.
        List<String> restored = GraphicsPresets.restore();
        if (restored.isEmpty()) {
            say(src, tr("restore.none"));
            return 0;
        }
        // Hovering the green line lists every restored entry, one per line; the command result is
        // the entry count.
        say(src, tr("restore.done", restored.size()).m_130938_(s -> s
                .m_131140_(ChatFormatting.GREEN)
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                        Component.m_237113_(String.join("\n", restored))))));
        say(src, tr("restore.restart").m_130940_(ChatFormatting.GRAY));
        return restored.size();
    }

    /** every known feature with its state — hover for the note, red + reason
     * when off for the session. */
    private static int features(CommandSourceStack src) {
        // The next-launch map is read once for all rows. Each row shows the id with a coloured on
        // or off, a gray reason only when off and one exists, a yellow next-launch value when
        // pendingRestart reports a change, and the feature note on hover.
        Map<String, Boolean> next = Features.nextLaunch();
        for (var entry : Features.states().entrySet()) {
            String id = entry.getKey();
            boolean now = entry.getValue();
            MutableComponent line = Component.m_237113_(id + (now ? " on" : " off"))
                    .m_130940_(now ? ChatFormatting.GREEN : ChatFormatting.RED);
            if (!now && !Features.offReason(id).isEmpty()) {
                line.m_7220_(Component.m_237113_(" - " + Features.offReason(id))
                        .m_130940_(ChatFormatting.GRAY));
            }
            if (Features.pendingRestart(id, next)) {
                line.m_7220_(tr("features.next", next.get(id) ? "on" : "off")
                        .m_130940_(ChatFormatting.YELLOW));
            }
            say(src, line.m_130938_(s ->
                    s.m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                            Component.m_237113_(Features.note(id))))));
        }
        return Features.states().size();
    }

    private static int feature(CommandSourceStack src, String id, boolean on) {
        // Refusals are checked in order: unknown id, then safe mode set for next launch, then a
        // failed save. Each sends an error and returns 0 without reaching the later steps.
        if (!Features.known(id)) {
            src.m_81352_(tr("feature.unknown", id));
            return 0;
        }
        if (Features.safeModeNext()) {
            src.m_81352_(tr("feature.safemode"));
            return 0;
        }
        // persist returns false when the change could not be saved; the success line is sent only
        // after it returns true.
        if (!Features.persist(id, on)) {
            src.m_81352_(tr("not_saved"));
            return 0;
        }
        say(src, tr(on ? "feature.on" : "feature.off", id).m_130940_(ChatFormatting.GREEN));
        return 1;
    }

    /** switches safe mode for the next launch. */
    private static int safeMode(CommandSourceStack src, boolean on) {
        // Safe mode is confirmed in yellow when turned on and green when turned off, and only
        // after setSafeMode reports the change saved.
        if (!Features.setSafeMode(on)) {
            src.m_81352_(tr("not_saved"));
            return 0;
        }
        say(src, tr(on ? "safemode.on" : "safemode.off")
                .m_130940_(on ? ChatFormatting.YELLOW : ChatFormatting.GREEN));
        return 1;
    }

    private static int clearJei(CommandSourceStack src) {
        // JeiCache.clear()'s return value fills the message argument, and the result is 1 whatever
        // it returned.
        say(src, tr("jeicache.cleared", JeiCache.clear()));
        return 1;
    }
}

package net.milelor.soulrendopt.client.presets;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.TreeMap;
import java.util.function.Supplier;
import java.util.stream.Stream;

import me.jellysquid.mods.sodium.client.gui.options.Option;
import me.jellysquid.mods.sodium.client.gui.options.control.ControlElement;

import net.milelor.soulrendopt.Features;
import net.milelor.soulrendopt.FsoBackup;
import net.milelor.soulrendopt.FsoPaths;
import net.milelor.soulrendopt.Mods;
import net.milelor.soulrendopt.compat.embeddium.EmbeddiumPresets;
import net.milelor.soulrendopt.compat.fancymenu.FancyMenuPresets;
import net.milelor.soulrendopt.compat.oculus.OculusPresets;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Walks through every graphics preset, the client commands, the Video Settings page, presets.cfg and the
 * shader screens one step after another and checks the result of each step; at the end it reads every
 * backed-up file and checks that the restore put exactly those values back.
 *
 * <p>Started with {@code -Dfso.bench.presetcheck=true}.
 */
public final class PresetSelfTest {
    private PresetSelfTest() {}

    private static final Logger LOG = LoggerFactory.getLogger("FSO");
    /** ticks between two steps (three seconds) */
    private static final int STEP_TICKS = 60;

    private static final String RENDER_DISTANCE = "minecraft:render_distance";
    private static final String GRAPHICS_MODE = "minecraft:graphics_mode";
    /** the Video Settings rows a preset drives */
    private static final String[] SCREEN_KEYS = {RENDER_DISTANCE, "minecraft:simulation_distance", GRAPHICS_MODE,
            "minecraft:particles", "minecraft:biome_blend", "minecraft:entity_shadows", "minecraft:clouds",
            "minecraft:entity_distance", "minecraft:smooth_lighting", "minecraft:weather", "minecraft:leaves"};
    /** Oculus' apply button of the shader screen */
    private static final String APPLY = "options.iris.apply";
    private static final String DONE = "gui.done";
    private static final String CANCEL = "gui.cancel";
    /** the button on FSO's preset screen that opens Oculus' shader list */
    private static final String SHADER_BUTTON = "feelixs_soulrend_optimizations.presets.shader_button";
    private static final String EXTRA_MOD = "fallingleaves";
    private static final String EXTRA_PATH = "minimumFreeSpaceBelow";
    /** the row added to presets.cfg by hand */
    private static final String EXTRA_ROW = EXTRA_MOD + "|forge|" + EXTRA_PATH;
    /** the client commands the commands step runs, in this order */
    private static final String[] COMMANDS = {"fsoclient", "fsoclient status", "fsoclient features",
            "fsoclient preset check", "fsoclient preset medium", "fsoclient feature jei.lazy_anvil off",
            "fsoclient feature jei.lazy_anvil on", "fsoclient safemode on", "fsoclient safemode off",
            "fsoclient jeicache clear"};

    /** an action and, one step later, the check of its result */
    private record Step(String name, Runnable action, Supplier<GraphicsPresets.Check> verify) {}

    private static final List<Step> STEPS = new ArrayList<>();
    /**
     * Keyed by path relative to the game folder; a null value means the file did not exist before
     * the presets.
     */
    private static final Map<String, byte[]> originals = new HashMap<>();
    /** faults found by the actions, carried into the next check */
    private static final List<String> actionProblems = new ArrayList<>();
    /**
     * The paths GraphicsPresets.restore reported; empty until the restore step runs.
     */
    private static List<String> restored = List.of();
    /** presets.cfg as first written, compared against what is written again */
    private static byte[] builtInConfig;
    /** the preset screen/video settings page the shader list was opened from */
    private static Screen shaderParent;
    /** the pack the last shader pick adopted */
    private static String adopted;

    private static int tick = -1;
    private static int failed;
    private static int checked;
    /** the FOV set right before the restore; it has to stay through the restore */
    private static int fov;
    private static Runnable onDone;

    /** Active when requested with {@code -Dfso.bench.presetcheck=true}. */
    public static boolean enabled() {
        return Boolean.getBoolean("fso.bench.presetcheck");
    }

    public static void start(Runnable whenDone) {
        onDone = whenDone;
        boolean fancyMenu = Mods.present("fancymenu");
        for (GraphicsPreset preset : GraphicsPreset.values()) {
            // One step per preset, in the enum's order, each checked against its own preset.
            STEPS.add(new Step("apply " + preset.id(), () -> GraphicsPresets.apply(preset), () -> presetCheck(preset)));
        }
        // FancyMenu's preset action
        if (fancyMenu) {
            STEPS.add(new Step("fancymenu action low", () -> FancyMenuPresets.runAction("fso_graphics_preset", "low"),
                    () -> presetCheck(GraphicsPreset.LOW)));
            // The "auto" action has to give the preset GraphicsPresets.recommended returns on this
            // machine.
            STEPS.add(new Step("fancymenu action auto", () -> FancyMenuPresets.runAction("fso_graphics_preset", "auto"),
                    () -> presetCheck(GraphicsPresets.recommended())));
        }
        // the commands
        STEPS.add(new Step("commands", PresetSelfTest::runCommands, PresetSelfTest::commandsCheck));
        // FancyMenu's editor bar must not be shown
        if (fancyMenu) STEPS.add(new Step("fancymenu editor bar hidden", () -> {}, PresetSelfTest::editorBarCheck));
        // a preset picked inside Video Settings: the page shows the picked preset and the whole page follows
        if (Mods.present("embeddium")) {
            // the commands left MEDIUM applied
            STEPS.add(new Step("video settings open", PresetSelfTest::openVideoSettings,
                    () -> screenCheck(GraphicsPreset.MEDIUM, "MEDIUM")));
            STEPS.add(new Step("video settings: pick high", () -> EmbeddiumPresets.pick(GraphicsPreset.HIGH),
                    () -> screenCheck(GraphicsPreset.HIGH, "HIGH")));
            STEPS.add(new Step("video settings: render distance 20", () -> EmbeddiumPresets.control(RENDER_DISTANCE).setValue(20),
                    () -> tweakedCheck(GraphicsPreset.HIGH, 20)));
            STEPS.add(new Step("video settings: apply", PresetSelfTest::applyScreen,
                    () -> appliedCheck(GraphicsPreset.HIGH, 20)));
            // opened again, Video Settings shows CUSTOM
            STEPS.add(new Step("video settings open on custom", PresetSelfTest::openVideoSettings, () -> shownCheck("CUSTOM")));
            STEPS.add(new Step("video settings: pick ultra", () -> EmbeddiumPresets.pick(GraphicsPreset.ULTRA),
                    () -> screenCheck(GraphicsPreset.ULTRA, "ULTRA")));
            STEPS.add(new Step("video settings: render distance 18", () -> EmbeddiumPresets.control(RENDER_DISTANCE).setValue(18),
                    () -> tweakedCheck(GraphicsPreset.ULTRA, 18)));
            STEPS.add(new Step("video settings: apply from custom", PresetSelfTest::applyScreen,
                    () -> appliedCheck(GraphicsPreset.ULTRA, 18)));
        }
        // presets.cfg: as written, then edited by hand
        STEPS.add(new Step("presets.cfg written", () -> {}, PresetSelfTest::configWrittenCheck));
        STEPS.add(new Step("presets.cfg edited", PresetSelfTest::editConfig, PresetSelfTest::configEditedCheck));
        // and deleted: it has to be written again as it was first
        STEPS.add(new Step("presets.cfg deleted", PresetSelfTest::deleteConfig, PresetSelfTest::configDeletedCheck));
        // the shader screen opened from FSO's preset screen
        if (Mods.present("oculus")) {
            STEPS.add(new Step("preset screen: shader button", PresetSelfTest::pressShaderButton, PresetSelfTest::shaderScreenCheck));
            STEPS.add(new Step("shader screen: complementary, apply", () -> pickShader("complementary", APPLY), PresetSelfTest::pickedCheck));
            // Ultra has to use the picked pack
            STEPS.add(new Step("ultra uses the picked shader",
                    () -> {
                            // MEDIUM comes first, so the check sees what applying ULTRA does when
                            // coming from another preset.
                            GraphicsPresets.apply(GraphicsPreset.MEDIUM);
                            GraphicsPresets.apply(GraphicsPreset.ULTRA);
                        }, PresetSelfTest::pickedUltraCheck));
            // the shader screen opened from the shader row in Video Settings
            if (Mods.present("embeddium")) {
                STEPS.add(new Step("video settings: shader row", PresetSelfTest::clickShaderRow, PresetSelfTest::shaderScreenCheck));
                STEPS.add(new Step("shader screen: bliss, done", () -> pickShader("bliss", DONE), PresetSelfTest::pickedCheck));
                // cancel returns to the page and keeps the pack picked before
                STEPS.add(new Step("shader screen: complementary, cancel",
                        () -> {
                                clickShaderRow();
                                // clickShaderRow reopens Video Settings and sets shaderParent to
                                // the new page before the cancel, so the return is checked against
                                // that page.
                                pickShader("complementary", CANCEL);
                            }, PresetSelfTest::pickedCheck));
            }
        }
        // with Embeddium the reset goes through Video Settings
        Runnable reset = Mods.present("embeddium")
            ? () -> { openVideoSettings(); EmbeddiumPresets.resetToDefaults(); }
            : GraphicsPresets::resetToDefaults;
        STEPS.add(new Step("reset to defaults", reset, PresetSelfTest::resetCheck));
        // a change by hand is shown as Custom
        STEPS.add(new Step("manual change -> custom", PresetSelfTest::changeByHand, PresetSelfTest::customCheck));
        // The restore has to stay last, because its check expects no backups left from any earlier
        // step.
        STEPS.add(new Step("restore", PresetSelfTest::restore, PresetSelfTest::restoreCheck));
        // The counter starts only once STEPS is complete, so the first END tick runs step 0 and
        // the step count logged below is final.
        tick = 0;
        LOG.info("[FSO] preset self-test: {} steps, recommended preset here {}", STEPS.size(), GraphicsPresets.recommended().id());
        MinecraftForge.EVENT_BUS.addListener(PresetSelfTest::onClientTick);
    }

    /** waits {@code STEP_TICKS} after each step, then checks it and starts the next */
    private static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so each client tick advances the counter once. A negative
        // tick means no run is active, both before start and after the last check.
        if (event.phase != TickEvent.Phase.END || tick < 0) return;
        // t is the tick number before the increment, and a step runs only when t is a multiple of
        // STEP_TICKS. For example, t 0 runs step 0, t 60 checks step 0 and runs step 1, and with
        // 20 steps t 1200 checks step 19 and ends the run.
        int t = tick++;
        if (t % STEP_TICKS != 0) return;
        int index = t / STEP_TICKS;
        // Index 0 has no earlier step to check.
        if (index > 0) report(STEPS.get(index - 1));
        if (index < STEPS.size()) {
            run(STEPS.get(index));
            return;
        }
        // The listener stays registered; setting tick back to -1 is what makes it do nothing from
        // here on.
        tick = -1;
        LOG.info("[FSO] preset self-test done: {} steps, {} with problems, {} settings checked", STEPS.size(), failed, checked);
        onDone.run();
    }

    /** One broken step must not cost the rest of the steps. */
    private static void run(Step step) {
        // Only RuntimeException is caught. The step's check still runs one interval later and
        // reports what the action left behind.
        try {
            step.action().run();
        } catch (RuntimeException e) {
            LOG.error("[FSO] preset self-test: {} threw", step.name(), e);
        }
    }

    /** A check that throws becomes a counted result, not the end of the run. */
    private static void report(Step step) {
        GraphicsPresets.Check check;
        try {
            check = step.verify().get();
        } catch (RuntimeException e) {
            LOG.error("[FSO] preset self-test: checking {} threw", step.name(), e);
            // A check that throws counts as failed but adds nothing to the number of settings
            // checked.
            failed++;
            return;
        }
        checked += check.checked();
        List<String> problems = new ArrayList<>(check.problems());
        // while RestMode is resting it holds particles and simulation distance down, so the values are not FSO's
        if (restModeResting()) {
            problems.add("RestMode is resting (it holds particles and simulation distance down): this step is not valid");
        }
        if (problems.isEmpty()) LOG.info("[FSO] preset self-test: {} OK ({} settings)", step.name(), check.checked());
        else {
            failed++;
            LOG.warn("[FSO] preset self-test: {} has {} problems of {} settings: {}", step.name(), problems.size(), check.checked(), problems);
        }
    }

    /** RestMode is present and holding the settings down right now */
    private static boolean restModeResting() {
        if (!Mods.present("restmode")) return false;
        try {
            // Any failure to find or read RestMode's classes returns false, so the run carries on
            // as if RestMode were idle.
            if (!(boolean) Class.forName("io.github.hxtomi.restmode.RestController").getMethod("isReduced").invoke(null))
                return false;
            Class<?> config = Class.forName("io.github.hxtomi.restmode.RestModeConfig");
            return ((ForgeConfigSpec.BooleanValue) config.getField("PARTICLES_REDUCTION_ENABLED").get(null)).get()
                    || ((ForgeConfigSpec.BooleanValue) config.getField("SIMULATION_DISTANCE_REDUCTION_ENABLED").get(null)).get();
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // RestMode not readable: treated as not resting
            return false;
        }
    }

    // what the preset did
    /**
     * Expects <code>config/feelixs_soulrend_optimizations/presets.cfg</code> to exist, holding every built-in
     * value, and to be read back with the same values.
     */
    private static GraphicsPresets.Check configWrittenCheck() {
        List<String> problems = new ArrayList<>();
        try {
            // builtInConfig is stored here and read by writeConfig and configDeletedCheck, so this
            // check has to come before the edit and delete steps. Without it writeConfig throws on
            // null, and run logs that.
            builtInConfig = Files.readAllBytes(configFile());
        } catch (IOException e) {
            problems.add("presets.cfg not written: " + e);
            return new GraphicsPresets.Check(1, problems);
        }
        int n = 1;
        GraphicsPreset[] presets = GraphicsPreset.values();
        for (Map.Entry<String, Map<String, Object[]>> section : GraphicsPresets.builtInPresetValues().entrySet()) {
            for (Map.Entry<String, Object[]> row : section.getValue().entrySet()) {
                n++;
                String label = section.getKey() + " " + row.getKey();
                Object[] read = PresetConfig.row(section.getKey(), row.getKey());
                if (read == null) {
                    problems.add(label + ": not in presets.cfg");
                    continue;
                }
                for (int i = 0; i < presets.length; i++) {
                    // the read value is converted to the built-in value's type before comparing
                    Object built = row.getValue()[i];
                    // When both are non-null, the read value is converted to the built-in value's
                    // type, so a value read in another type does not count as a difference. When
                    // either is null, the raw read value is compared, so null matches only null.
                    Object expected = built != null && read[i] != null ? GraphicsPresets.convert(built, read[i]) : read[i];
                    if (!Objects.equals(built, expected))
                        problems.add(label + " " + presets[i].id() + ": built in " + built + ", read " + read[i]);
                }
            }
        }
        return new GraphicsPresets.Check(n, problems);
    }

    /**
     * Rewrites presets.cfg from the file as first written. With {@code edit} the renderDistance and particles
     * rows are replaced and a row with only 2 values is added under [vanilla]. The extra row is always added
     * at the end with the given values.
     */
    private static void writeConfig(boolean edit, String added) {
        List<String> lines = new ArrayList<>();
        for (String line : new String(builtInConfig, StandardCharsets.UTF_8).split("\n")) {
            // The edited rows hold one column per preset. The checks read the third column as
            // MEDIUM's: 11 for render distance, "-" for particles and 3 in the added row.
            if (edit && line.startsWith("renderDistance =")) line = "renderDistance = 6, 8, 11, 14, 16";
            else if (edit && line.startsWith("particles =")) line = "particles = MINIMAL, DECREASED, -, ALL, ALL";
            lines.add(line);
            // This row goes right under the [vanilla] header with 2 values instead of one per
            // preset, so the whole row has to be ignored.
            if (edit && line.equals("[vanilla]")) lines.add("broken = 1, 2");
        }
        // The extra row is always appended as the last line, whatever section comes before it.
        lines.add(EXTRA_ROW + " = " + added);
        try {
            Files.write(configFile(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            actionProblems.add("presets.cfg not written: " + e);
        }
    }

    private static void editConfig() {
        writeConfig(true, "1, 1, 3, 1, 1");
        // particles set beforehand; the "-" in MEDIUM's column has to leave them as they are
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91066_.m_231929_().m_231514_(ParticleStatus.MINIMAL);
        // The preset is applied after the file is rewritten, so it has to take its values from the
        // edited file.
        GraphicsPresets.apply(GraphicsPreset.MEDIUM);
    }

    private static GraphicsPresets.Check configEditedCheck() {
        // The problems editConfig collected are drained here. A check that does not drain
        // actionProblems leaves its entries for the next check that does.
        List<String> problems = new ArrayList<>(actionProblems);
        actionProblems.clear();
        var o = Minecraft.m_91087_().f_91066_;
        // from the edited file
        ModPresets.compare("render distance (edited)", 11, o.m_231984_().m_231551_(), problems);
        // "-" leaves particles as they were
        ModPresets.compare("particles (left alone)", ParticleStatus.MINIMAL, o.m_231929_().m_231551_(), problems);
        // the added row is read
        ModPresets.compare("added line", 3, GraphicsPresets.modValue(EXTRA_MOD, EXTRA_PATH, GraphicsPreset.MEDIUM), problems);
        // a row with the wrong column count is ignored as a whole
        if (PresetConfig.row("vanilla", "broken") != null) problems.add("a line with 2 values was read");
        GraphicsPresets.Check check = presetCheck(GraphicsPreset.MEDIUM);
        problems.addAll(check.problems());
        // Four more, for the render distance, particles, added row and broken row compared here.
        return new GraphicsPresets.Check(check.checked() + 4, problems);
    }

    private static void deleteConfig() {
        // The file is written with the added row set to all ones and MEDIUM is applied once, so
        // the row is in use before the file goes. The second apply has to write presets.cfg
        // afresh, byte for byte as first written and without that row.
        writeConfig(false, "1, 1, 1, 1, 1");
        GraphicsPresets.apply(GraphicsPreset.MEDIUM);
        try {
            Files.delete(configFile());
        } catch (IOException e) {
            actionProblems.add("presets.cfg not deleted: " + e);
        }
        GraphicsPresets.apply(GraphicsPreset.MEDIUM);
    }

    private static GraphicsPresets.Check configDeletedCheck() {
        List<String> problems = new ArrayList<>(actionProblems);
        actionProblems.clear();
        try {
            if (!Arrays.equals(builtInConfig, Files.readAllBytes(configFile())))
                problems.add("presets.cfg written again differs from the first one");
        } catch (IOException e) {
            problems.add("presets.cfg not written again: " + e);
        }
        // the file written again has no added row
        if (GraphicsPresets.modValue(EXTRA_MOD, EXTRA_PATH, GraphicsPreset.MEDIUM) != null)
            problems.add("the added line is still in use");
        GraphicsPresets.Check check = presetCheck(GraphicsPreset.MEDIUM);
        problems.addAll(check.problems());
        // Two more, for the file contents and the added row being gone.
        return new GraphicsPresets.Check(check.checked() + 2, problems);
    }

    private static Path configFile() {
        return FMLPaths.CONFIGDIR.get().resolve("feelixs_soulrend_optimizations").resolve("presets.cfg");
    }

    /** what this preset has to have left behind in every field it touches */
    private static GraphicsPresets.Check presetCheck(GraphicsPreset preset) {
        GraphicsPresets.Check check = GraphicsPresets.check(preset);
        List<String> problems = new ArrayList<>(check.problems());
        // One more for the shown name. The Embeddium page and the FancyMenu placeholder each add
        // one, and only when that mod is present.
        int n = check.checked() + 1;
        String name = preset.label().getString();
        ModPresets.compare("shown name", name, GraphicsPresets.currentName(), problems);
        if (Mods.present("embeddium")) { n++; ModPresets.compare("embeddium page", preset.name(), EmbeddiumPresets.shownName(), problems); }
        if (Mods.present("fancymenu")) { n++; ModPresets.compare("fancymenu placeholder", name, FancyMenuPresets.placeholder("fso_graphics_preset"), problems); }
        return new GraphicsPresets.Check(n, problems);
    }

    /** runs every command as a client command */
    private static void runCommands() {
        Map<String, Boolean> before = Features.nextLaunch();
        for (String command : COMMANDS) {
            if (!ClientCommandHandler.runCommand(command)) actionProblems.add("/" + command + ": not a client command");
            if (command.endsWith("lazy_anvil off") && Features.nextLaunch().get("jei.lazy_anvil"))
                actionProblems.add("/" + command + ": still on for the next launch");
            if (command.endsWith("safemode on") && !Features.safeModeNext()) actionProblems.add("/" + command + ": safe mode not on");
        }
        if (Features.safeModeNext()) actionProblems.add("safe mode still on after /fsoclient safemode off");
        // the commands switch everything back: no feature may differ from before
        Map<String, Boolean> after = Features.nextLaunch();
        // Only features known before the commands are compared; a feature that appears only
        // afterwards is not.
        for (Map.Entry<String, Boolean> e : before.entrySet())
            if (!e.getValue().equals(after.get(e.getKey())))
                actionProblems.add(e.getKey() + ": " + e.getValue() + " before the commands, " + after.get(e.getKey()) + " after");
    }

    private static GraphicsPresets.Check commandsCheck() {
        GraphicsPresets.Check check = presetCheck(GraphicsPreset.MEDIUM);
        List<String> problems = new ArrayList<>(actionProblems);
        actionProblems.clear();
        problems.addAll(check.problems());
        // One per command, on top of the preset checks.
        return new GraphicsPresets.Check(check.checked() + COMMANDS.length, problems);
    }

    /** FancyMenu's editor bar must be hidden */
    private static GraphicsPresets.Check editorBarCheck() {
        List<String> problems = new ArrayList<>();
        if (FancyMenuPresets.editorBarShown()) problems.add("FancyMenu's editor bar is still shown");
        return new GraphicsPresets.Check(1, problems);
    }

    // a preset picked inside Video Settings
    private static void openVideoSettings() {
        // With Embeddium present this has to open Video Settings, because shownCheck fails on any
        // other screen.
        Minecraft.m_91087_().m_91152_(GraphicsPresets.presetScreen(null));
    }

    /**
     * What the Video Settings page shows: the rows are what a player believes they are about to apply; the
     * preset control is what they believe is selected.
     */
    private static GraphicsPresets.Check screenCheck(GraphicsPreset preset, String shown) {
        List<String> problems = new ArrayList<>(shownCheck(shown).problems());
        boolean shaders = Mods.present("oculus") && OculusPresets.shadersOn();
        for (String key : SCREEN_KEYS) {
            // with shaders on, the graphics mode row may be missing
            Option<Object> option = EmbeddiumPresets.control(key);
            // Only the graphics mode row may be missing, and only while Oculus reports shaders on.
            // Any other missing row is a problem.
            if (option == null && shaders && key.equals(GRAPHICS_MODE)) continue;
            if (option == null) problems.add(key + ": no control");
            else ModPresets.compare(key + " (on screen)", EmbeddiumPresets.expected(key, preset), option.getValue(), problems);
        }
        return new GraphicsPresets.Check(SCREEN_KEYS.length + 4, problems);
    }

    /** After the reset the default preset is applied and shown, and the page holds its defaults. */
    private static GraphicsPresets.Check resetCheck() {
        GraphicsPreset preset = GraphicsPresets.defaultPreset();
        // the settings and the shown names
        GraphicsPresets.Check settings = presetCheck(preset);
        // and the page defaults
        GraphicsPresets.Check page = GraphicsPresets.checkPageDefaults();
        List<String> problems = new ArrayList<>(settings.problems());
        problems.addAll(page.problems());
        int checked = settings.checked() + page.checked();
        if (Mods.present("embeddium")) {
            GraphicsPresets.Check shown = shownCheck(preset.name());
            problems.addAll(shown.problems());
            checked += shown.checked();
        }
        return new GraphicsPresets.Check(checked, problems);
    }

    /** what Video Settings shows: the open screen, its preset control and the sidebar */
    private static GraphicsPresets.Check shownCheck(String shown) {
        List<String> problems = new ArrayList<>();
        // Video Settings must be the open screen
        Screen screen = Minecraft.m_91087_().f_91080_;
        // Video Settings is recognised by the package of its class, Embeddium's or Sodium's. A
        // null screen counts as not open.
        if (screen == null || (!screen.getClass().getName().startsWith("org.embeddedt") && !screen.getClass().getName().startsWith("me.jellysquid")))
            problems.add("Video Settings not open: " + screen);
        // the preset control comes first
        if (!EmbeddiumPresets.onTop()) problems.add("preset control is not the first one on the first page");
        // sidebar: FSO's entry first, at most one more
        String sidebar = EmbeddiumPresets.sidebar();
        // The sidebar is one space-separated string. It fails when it has more than two words or
        // when FSO's entry is not first.
        if (!sidebar.startsWith("feelixs_soulrend_optimizations") || sidebar.split(" ").length > 2)
            problems.add("sidebar: expected FSO's entry first and at most Oculus' button, is " + sidebar);
        Option<Object> control = EmbeddiumPresets.control(EmbeddiumPresets.PRESET_CONTROL);
        if (control != null) ModPresets.compare("preset control", shown, control.getValue(), problems);
        else problems.add("no preset control");
        return new GraphicsPresets.Check(3, problems);
    }

    /** Same page with the tweak on it: the preset control shows EDITED and the tweaked render distance is no problem */
    private static GraphicsPresets.Check tweakedCheck(GraphicsPreset preset, int renderDistance) {
        GraphicsPresets.Check check = screenCheck(preset, "EDITED");
        // This text is built to equal the problem screenCheck reports for the tweaked render
        // distance, so exactly that one problem is dropped. If the wording differs, the tweak
        // shows up as a problem.
        String edit = RENDER_DISTANCE + " (on screen): expected " + EmbeddiumPresets.expected(RENDER_DISTANCE, preset)
                + ", is " + renderDistance;
        List<String> problems = new ArrayList<>();
        for (String problem : check.problems()) if (!problem.equals(edit)) problems.add(problem);
        return new GraphicsPresets.Check(check.checked(), problems);
    }

    /** calls the open screen's applyChanges, then closes the screen */
    private static void applyScreen() {
        Minecraft mc = Minecraft.m_91087_();
        try {
            // getDeclaredMethod looks only in the open screen's own class, not in its
            // superclasses. A missing method becomes a problem for the next check, and the screen
            // is closed either way.
            Method apply = mc.f_91080_.getClass().getDeclaredMethod("applyChanges");
            apply.setAccessible(true);
            apply.invoke(mc.f_91080_);
        } catch (ReflectiveOperationException | RuntimeException e) {
            actionProblems.add("Apply failed: " + e);
        }
        mc.m_91152_(null);
    }

    /**
     * The preset with the tweaked render distance was applied: everything but the render distance matches the
     * preset, and no preset is current any more.
     */
    private static GraphicsPresets.Check appliedCheck(GraphicsPreset preset, int renderDistance) {
        GraphicsPresets.Check check = GraphicsPresets.check(preset);
        // The two problems the tweak causes in GraphicsPresets.check are likewise matched as whole
        // text and dropped: the changed render distance and the preset no longer being shown.
        String edit = "vanilla render distance: expected " + GraphicsPresets.videoValue("renderDistance", preset)
                + ", is " + renderDistance;
        String shown = "vanilla preset shown: expected " + preset + ", missing";
        List<String> problems = new ArrayList<>();
        for (String problem : check.problems()) if (!problem.equals(edit) && !problem.equals(shown)) problems.add(problem);
        ModPresets.compare("render distance", renderDistance, Minecraft.m_91087_().f_91066_.m_231984_().m_231551_(), problems);
        // the tweak leaves no preset current
        if (GraphicsPresets.current() != null)
            problems.add("current preset: expected Custom, is " + GraphicsPresets.current().id());
        problems.addAll(actionProblems);
        actionProblems.clear();
        return new GraphicsPresets.Check(check.checked() + 2, problems);
    }

    /** opens FSO's preset screen and presses its Shader button */
    private static void pressShaderButton() {
        Minecraft mc = Minecraft.m_91087_();
        GraphicsPresetScreen screen = new GraphicsPresetScreen(null);
        mc.m_91152_(screen);
        // This is stored before the button is pressed, so shaderScreenCheck and pickedCheck can
        // compare the shader screen's parent and the screen returned to against it.
        shaderParent = screen;
        Button button = shaderButton(screen);
        if (button == null) actionProblems.add("FSO's preset screen has no Shader button");
        else button.m_5691_();
    }

    /** the screen's Shader button, or null */
    private static Button shaderButton(Screen screen) {
        for (var child : screen.m_6702_())
            if (child instanceof Button b && b.m_6035_().m_214077_() instanceof TranslatableContents c && c.m_237508_().equals(SHADER_BUTTON)) return b;
        return null;
    }

    /** opens Video Settings and clicks the shader row at its center */
    private static void clickShaderRow() {
        Minecraft mc = Minecraft.m_91087_();
        openVideoSettings();
        shaderParent = mc.f_91080_;
        // The shader row sits inside the page's containers, so it is found depth first by the
        // suffix of its class name and clicked at its center.
        if (find(mc.f_91080_.m_6702_(), "$ShaderElement") instanceof ControlElement<?> row)
            row.m_6375_(row.getDimensions().getCenterX(), row.getDimensions().getCenterY(), 0);
        else actionProblems.add("Video Settings has no shader row");
    }

    /** the first child, searched depth first, whose class name ends with the suffix */
    private static GuiEventListener find(List<? extends GuiEventListener> children, String classSuffix) {
        for (GuiEventListener child : children) {
            if (child.getClass().getName().endsWith(classSuffix)) return child;
            // Depth first: a container's children are searched before its later siblings, and the
            // first match wins.
            if (child instanceof ContainerEventHandler container) {
                GuiEventListener found = find(container.m_6702_(), classSuffix);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Oculus' shader screen is open and goes back to the screen it was opened from. */
    private static GraphicsPresets.Check shaderScreenCheck() {
        List<String> problems = new ArrayList<>(actionProblems);
        actionProblems.clear();
        Screen shown = OculusPresets.shaderScreen();
        if (shown == null) problems.add("Oculus' shader screen not open: " + Minecraft.m_91087_().f_91080_);
        else if (OculusPresets.parentOf(shown) != shaderParent)
            problems.add("shader screen goes back to " + OculusPresets.parentOf(shown) + ", not " + shaderParent);
        return new GraphicsPresets.Check(2, problems);
    }

    /** picking is one click in Oculus' list; adopting is the button */
    private static void pickShader(String text, String buttonKey) {
        String pack = OculusPresets.select(text);
        if (pack == null) actionProblems.add("no " + text + " pack in Oculus' list");
        // On CANCEL, adopted keeps the earlier pack, which the check then expects to still be in
        // use. Otherwise adopted becomes the selected pack, or null when none was found.
        if (!buttonKey.equals(CANCEL)) adopted = pack;
        if (!OculusPresets.press(buttonKey)) actionProblems.add("Oculus' shader screen has no " + buttonKey + " button");
    }

    /** back on the screen the shader list was opened from, with the adopted pack chosen and shown */
    private static GraphicsPresets.Check pickedCheck() {
        List<String> problems = new ArrayList<>(actionProblems);
        actionProblems.clear();
        Screen screen = Minecraft.m_91087_().f_91080_;
        // Compared by identity: it must be the very screen object the list was opened from.
        if (screen != shaderParent) problems.add("back on " + screen + ", not " + shaderParent);
        ModPresets.compare("shader chosen", adopted, GraphicsPresets.shader(), problems);
        ModPresets.compare("oculus pack", adopted, OculusPresets.packInUse(), problems);
        // what Oculus would say for this pack, and what the label does - they must not drift apart
        String name = OculusPresets.displayName(adopted);
        ModPresets.compare("shader shown", name, GraphicsPresets.shaderLabel().getString(), problems);
        int n = 4;
        // the Shader button on FSO's preset screen has to carry the chosen name
        Button button = screen == null ? null : shaderButton(screen);
        // Only FSO's preset screen has this button, so the count grows by one only when returning
        // there.
        if (button != null) {
            n++;
            if (!button.m_6035_().getString().contains(name)) problems.add("Shader button says " + button.m_6035_().getString());
        }
        return new GraphicsPresets.Check(n, problems);
    }

    /** Ultra switches shaders on and uses the picked pack. */
    private static GraphicsPresets.Check pickedUltraCheck() {
        GraphicsPresets.Check check = presetCheck(GraphicsPreset.ULTRA);
        List<String> problems = new ArrayList<>(check.problems());
        if (!OculusPresets.shadersOn()) problems.add("shaders off on Ultra");
        ModPresets.compare("oculus pack on ultra", adopted, OculusPresets.packInUse(), problems);
        return new GraphicsPresets.Check(check.checked() + 2, problems);
    }

    // a change by hand
    /** render distance one up: away from the preset value */
    private static void changeByHand() {
        Options o = Minecraft.m_91087_().f_91066_;
        // The value goes one above its current value, so the setting no longer equals the
        // preset's. updateNames has to follow, because a change made straight on the options does
        // not pass through the presets.
        o.m_231984_().m_231514_(o.m_231984_().m_231551_() + 1);
        GraphicsPresets.updateNames();
    }

    /** no preset any more: every name shows Custom */
    private static GraphicsPresets.Check customCheck() {
        List<String> problems = new ArrayList<>();
        GraphicsPreset current = GraphicsPresets.current();
        if (current != null) problems.add("current preset: expected none, is " + current.id());
        String custom = Component.m_237115_("feelixs_soulrend_optimizations.preset.custom").getString();
        ModPresets.compare("shown name", custom, GraphicsPresets.currentName(), problems);
        int n = 2;
        if (Mods.present("embeddium")) { n++; ModPresets.compare("embeddium page", "CUSTOM", EmbeddiumPresets.shownName(), problems); }
        if (Mods.present("fancymenu")) { n++; ModPresets.compare("fancymenu placeholder", custom, FancyMenuPresets.placeholder("fso_graphics_preset"), problems); }
        return new GraphicsPresets.Check(n, problems);
    }

    // restore: backups, return, comparison
    /** changes the FOV, reads what the backup folder holds, then restores */
    private static void restore() {
        // a change after FSO's presets, which the restore has to keep
        Options o = Minecraft.m_91087_().f_91066_;
        // The FOV becomes 85, or 86 if it already is 85, so it always differs from before. Keeping
        // it through the restore shows the restore did not write over it.
        fov = o.m_231837_().m_231551_() == 85 ? 86 : 85;
        o.m_231837_().m_231514_(fov);
        o.m_92169_();
        // the backup folder holds the backed-up files and .absent markers for files that did not exist
        Path backups = FsoPaths.local().resolve("backup");
        // The backups are read before the restore, because after a full restore none may remain.
        try (Stream<Path> s = Files.walk(backups)) {
            for (Path p : s.filter(Files::isRegularFile).toList()) {
                // Keys are relative to the backup folder and use forward slashes, the form they
                // are looked up in among the restored paths and resolved against the game folder.
                // For example, a backup at config/x.toml gets the key "config/x.toml".
                String rel = backups.relativize(p).toString().replace('\\', '/');
                // A file "a.json.absent" records that a.json did not exist, and it is stored under
                // "a.json" with a null value.
                if (rel.endsWith(".absent")) originals.put(rel.substring(0, rel.length() - ".absent".length()), null);
                else originals.put(rel, Files.readAllBytes(p));
            }
        } catch (IOException e) {
            LOG.warn("[FSO] preset self-test: backups unreadable: {}", e.toString());
        }
        LOG.info("[FSO] preset self-test: {} files backed up before the restore: {}", originals.size(), originals.keySet());
        restored = GraphicsPresets.restore();
    }

    /** every backed-up file back where it was, and the changed fov kept */
    private static GraphicsPresets.Check restoreCheck() {
        List<String> problems = new ArrayList<>();
        int n = 0;
        Path game = FMLPaths.GAMEDIR.get();
        for (Map.Entry<String, byte[]> e : originals.entrySet()) {
            n++;
            String path = e.getKey();
            if (!restored.contains(path)) problems.add(path + ": not restored");
            Path file = game.resolve(path);
            try {
                if (e.getValue() == null) {
                    // A null value means the file did not exist before, so it has to be gone
                    // again. options.txt is the exception and may exist.
                    if (Files.exists(file) && !path.equals("options.txt")) problems.add(path + ": should be gone again, still exists");
                    continue;
                }
                // what the file held before the preset, against what it holds after the restore
                Map<String, Object> was = values(path, e.getValue());
                Map<String, Object> now = values(path, Files.readAllBytes(file));
                // Only keys present before are compared; keys that appear only after the restore
                // are not a problem.
                for (Map.Entry<String, Object> v : was.entrySet()) {
                    if (!now.containsKey(v.getKey())) problems.add(path + " " + v.getKey() + ": gone");
                    else ModPresets.compare(path + " " + v.getKey(), v.getValue(), now.get(v.getKey()), problems);
                }
            } catch (IOException | RuntimeException ex) {
                problems.add(path + ": unreadable " + ex);
            }
        }
        // Two more, for the backups being gone and the FOV.
        n += 2;
        if (FsoBackup.any()) problems.add("backups still there after a full restore");
        ModPresets.compare("fov changed after FSO (kept)", fov, Minecraft.m_91087_().f_91066_.m_231837_().m_231551_(), problems);
        // and the settings in use match options.txt on disk
        n += vanillaMatchesFile(problems);
        if (Mods.present("embeddium")) n += EmbeddiumPresets.checkFile(problems);
        if (Mods.present("oculus")) n += OculusPresets.checkFile(problems);
        n += ModPresets.checkFiles(problems);
        return new GraphicsPresets.Check(n, problems);
    }

    /**
     * Read per format, not line by line, so a rewrite does not read as a change.
     * <ul>
     *   <li>{@code options.txt} as key/value, the video keys only
     *   <li>{@code .json} via Gson
     *   <li>{@code .toml} via Night Config
     *   <li>everything else as properties file
     * </ul>
     *
     * @return key to value strings (or numbers from json)
     */
    private static Map<String, Object> values(String path, byte[] bytes) {
        String text = new String(bytes, StandardCharsets.UTF_8);
        Map<String, Object> out = new TreeMap<>();
        if (path.equals("options.txt")) {
            // only the video keys are compared
            for (String line : text.split("\\R")) {
                int colon = line.indexOf(':');
                // colon > 0 skips lines without a key, and only keys in VIDEO_KEYS are kept, so
                // changes to other options do not count.
                if (colon > 0 && GraphicsPresets.VIDEO_KEYS.contains(line.substring(0, colon)))
                    out.put(line.substring(0, colon), line.substring(colon + 1).trim());
            }
        }
        else if (path.endsWith(".json")) flatten("", JsonParser.parseString(text), out);
        else if (path.endsWith(".toml")) flatten("", new TomlParser().parse(text), out);
        else {
            Properties props = new Properties();
            try {
                props.load(new StringReader(text));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            for (String key : props.stringPropertyNames()) out.put(key, props.getProperty(key));
        }
        return out;
    }

    /** flattens json into dotted key paths */
    private static void flatten(String prefix, JsonElement json, Map<String, Object> out) {
        if (json instanceof JsonObject object) {
            // Every key gets a dot appended, so leaf keys end with a dot: {"a":{"b":1}} gives
            // "a.b." mapped to 1. Numbers stay numbers, other values keep their JSON text, and a
            // top-level value lands under "".
            for (Map.Entry<String, JsonElement> e : object.entrySet()) flatten(prefix + e.getKey() + ".", e.getValue(), out);
        } else out.put(prefix, json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber() ? json.getAsNumber() : json.toString());
    }

    /** flattens toml into dotted key paths */
    private static void flatten(String prefix, UnmodifiableConfig config, Map<String, Object> out) {
        for (Map.Entry<String, Object> e : config.valueMap().entrySet()) {
            // Unlike the JSON variant, the leaf key has no trailing dot: a table a holding b = 1
            // gives "a.b". Both sides of a comparison are read the same way.
            if (e.getValue() instanceof UnmodifiableConfig child) flatten(prefix + e.getKey() + ".", child, out);
            else out.put(prefix + e.getKey(), e.getValue());
        }
    }

    /**
     * Compares the video settings in use against what options.txt on disk holds, so the values written
     * there are what a player finds in their options file.
     */
    private static int vanillaMatchesFile(List<String> problems) {
        Map<String, String> file = new HashMap<>();
        try {
            for (String line : Files.readAllLines(FMLPaths.GAMEDIR.get().resolve("options.txt"), StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                if (colon > 0) file.put(line.substring(0, colon), line.substring(colon + 1).trim());
            }
        } catch (IOException e) {
            problems.add("options.txt unreadable: " + e);
            // An unreadable options.txt counts as one check.
            return 1;
        }
        Options o = Minecraft.m_91087_().f_91066_;
        Object[][] pairs = {
                {"renderDistance", o.m_231984_().m_231551_()},
                {"simulationDistance", o.m_232001_().m_231551_()},
                {"mipmapLevels", o.m_232119_().m_231551_()},
                {"biomeBlendRadius", o.m_232121_().m_231551_()},
                {"entityShadows", o.m_231818_().m_231551_()},
                {"ao", o.m_232070_().m_231551_()},
                {"entityDistanceScaling", o.m_232018_().m_231551_()}};
        for (Object[] p : pairs) {
            String value = file.get(p[0]);
            // Keys missing from options.txt are skipped, but they are still counted in the
            // returned number.
            if (value == null) continue;
            // "true" and "false" stay text, and everything else is parsed as a Double. A value
            // that is neither throws NumberFormatException, and the whole restore check is then
            // reported as having thrown.
            Object want = value.equals("true") || value.equals("false") ? value : Double.valueOf(value);
            ModPresets.compare("vanilla " + p[0] + " (in use vs options.txt)", want, p[1], problems);
        }
        return pairs.length;
    }
}

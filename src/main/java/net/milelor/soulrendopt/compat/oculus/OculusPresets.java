package net.milelor.soulrendopt.compat.oculus;

import java.io.IOException;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Properties;
import java.util.stream.Stream;

import net.milelor.soulrendopt.FsoBackup;
import net.milelor.soulrendopt.client.presets.GraphicsPreset;
import net.milelor.soulrendopt.client.presets.GraphicsPresets;
import net.milelor.soulrendopt.client.presets.StandardShader;
import net.irisshaders.iris.Iris;
import net.irisshaders.iris.config.IrisConfig;
import net.irisshaders.iris.gui.element.ShaderPackSelectionList;
import net.irisshaders.iris.gui.screen.ShaderPackScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Everything Oculus-specific: shaders for the presets, the pack list screen
 * and reverting Oculus' config.
 */
public final class OculusPresets {
    private static final Logger LOG = LoggerFactory.getLogger("FSO");
    private static final String APPLY = "options.iris.apply";
    /**
     * Held weakly so a closed screen is not kept alive. It is compared by identity, so only the
     * instance opened here counts.
     */
    private static WeakReference<Screen> opened = new WeakReference<>(null);

    private OculusPresets() {
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("oculus.properties");
    }

    /** Put shaders exactly where this preset says they stand. No-op for the ones that do not mention them. */
    public static void apply(final GraphicsPreset preset) {
        // null means the preset says nothing about shaders. true or false means it wants them on
        // or off.
        final Boolean want = GraphicsPresets.presetShaders(preset);

        if (want == null) {
            return;
        }

        // Shaders are switched off only when they are on, so an unchanged state makes no backup
        // and no reload.
        if (want) {
            use(GraphicsPresets.shader());
        } else if (Iris.getIrisConfig().areShadersEnabled()) {
            set(false, null);
        }
    }

    // ---- shaders ----

    public static boolean shadersOn() {
        return Iris.getIrisConfig().areShadersEnabled();
    }

    /** Point a running pipeline at another pack. Off stays off. */
    public static void switchIfOn(final String choice) {
        if (Iris.getIrisConfig().areShadersEnabled()) {
            use(choice);
        }
    }

    private static void use(final String choice) {
        final String pack = packFile(choice);

        // Without a pack in the folder the shaders are left alone rather
        // than switched on to a name that points nowhere.
        if (pack == null) {
            LOG.warn("[FSO] shader {} is not in shaderpacks/, shaders left as they are", choice);
            return;
        }

        final IrisConfig config = Iris.getIrisConfig();

        // Already running this pack: return early to skip a backup, save and reload that would
        // change nothing.
        if (config.areShadersEnabled() && pack.equals(config.getShaderPackName().orElse(null))) {
            return;
        }

        set(true, pack);
    }

    private static void set(final boolean on, final String pack) {
        // Runs before the config is touched. restore() later reads the copy this leaves through
        // FsoBackup.backupOf.
        FsoBackup.before(file());

        final IrisConfig config = Iris.getIrisConfig();

        // A null pack keeps the pack name Oculus already has, and only the enabled flag changes.
        if (pack != null) {
            config.setShaderPackName(pack);
        }

        config.setShadersEnabled(on);

        // The reload happens only after a successful save. On IOException the in-memory config is
        // already changed but is neither saved nor reloaded.
        try {
            config.save();
            Iris.reload();
        } catch (final IOException e) {
            LOG.warn("[FSO] Oculus not switched: {}", e.toString());
        }
    }

    /**
     * The pack file a choice stands for: a standard shader's pack, a pack
     * file name that is present, or else the Bliss pack.
     */
    public static String packFile(final String choice) {
        // Standard ids are resolved first, so they always go through the folder search, even if a
        // file has exactly that name.
        final StandardShader standard = StandardShader.byId(choice);

        if (standard != null) {
            return packFile(standard);
        }

        // A pack file name stands for itself while it is in the folder.
        if (shaderpackPresent(choice)) {
            return choice;
        }

        // Unknown or gone: fall back to the Bliss pack.
        return packFile(StandardShader.BLISS);
    }

    private static boolean shaderpackPresent(final String name) {
        try {
            // An invalid or null name makes resolve throw, and that counts as absent.
            return Files.exists(Iris.getShaderpacksDirectory().resolve(name));
        } catch (final RuntimeException e) {
            return false;
        }
    }

    public static String packFile(final StandardShader shader) {
        // A match is any non-.txt name whose lower-cased form contains the id, and the first in
        // String order wins. For id "foo" with "foo_v1.zip", "Foo_v2.zip" and "foo.txt", the pick
        // is "Foo_v2.zip", because upper case sorts first.
        try (final Stream<Path> files = Files.list(Iris.getShaderpacksDirectory())) {
            return files
                    .map(p -> p.getFileName().toString())
                    .filter(name -> !name.endsWith(".txt"))
                    .filter(name -> name.toLowerCase(Locale.ROOT).contains(shader.id()))
                    .sorted()
                    .findFirst()
                    .orElse(null);
        } catch (final IOException | RuntimeException e) {
            return null;
        }
    }

    /** The pack to talk about, without the .zip. */
    public static String displayName(final String choice) {
        final String pack = packFile(choice);

        if (pack == null) {
            return choice;
        }

        // The suffix check ignores case, so "Pack.ZIP" becomes "Pack".
        return pack.toLowerCase(Locale.ROOT).endsWith(".zip")
                ? pack.substring(0, pack.length() - 4) : pack;
    }

    // ---- pack list pages ----

    /** Opens Oculus' pack list and remembers it for {@link #returnsOnApply}. */
    public static void openShaderScreen(final Screen parent) {
        final ShaderPackScreen screen = new ShaderPackScreen(parent);
        opened = new WeakReference<>(screen);
        Minecraft.m_91087_().m_91152_(screen);
    }

    /** Apply was pressed on the pack list opened by {@link #openShaderScreen}. */
    public static boolean returnsOnApply(final Screen screen, final Button button) {
        // The translation key is compared rather than the label text, so this works in every game
        // language.
        return screen == opened.get()
                && button.m_6035_().m_214077_() instanceof TranslatableContents key
                && APPLY.equals(key.m_237508_());
    }

    /** The player switched shaders themselves; adopt their pack. */
    public static void applied() {
        GraphicsPresets.adoptShader(Iris.getIrisConfig().getShaderPackName().orElse(null));
    }

    public static String packInUse() {
        return Iris.getIrisConfig().getShaderPackName().orElse(null);
    }

    public static Screen shaderScreen() {
        // null whenever another screen is showing.
        return Minecraft.m_91087_().f_91080_ instanceof ShaderPackScreen screen ? screen : null;
    }

    public static Screen parentOf(final Screen screen) {
        try {
            // Reads a private field by name. Any failure, including a renamed field, gives null.
            final var parent = ShaderPackScreen.class.getDeclaredField("parent");
            parent.setAccessible(true);
            return (Screen) parent.get(screen);
        } catch (final ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** Select the first listed pack whose lower-cased name contains text. */
    public static String select(final String text) {
        if (!(Minecraft.m_91087_().f_91080_ instanceof ShaderPackScreen screen)) {
            return null;
        }

        try {
            final var field = ShaderPackScreen.class.getDeclaredField("shaderPackList");
            field.setAccessible(true);
            final ShaderPackSelectionList list = (ShaderPackSelectionList) field.get(screen);

            // The first entry in list order wins. text should be lower case, since only the pack
            // name is lower-cased.
            for (final var entry : list.m_6702_()) {
                if (entry instanceof ShaderPackSelectionList.ShaderPackEntry pack
                        && pack.getPackName().toLowerCase(Locale.ROOT).contains(text)) {
                    list.select(pack.getPackName());
                    return pack.getPackName();
                }
            }
        } catch (final ReflectiveOperationException | RuntimeException e) {
            LOG.warn("[FSO] shader screen: no pack selected: {}", e.toString());
        }

        return null;
    }

    /** Press the button of the pack list whose label has this translation key. */
    public static boolean press(final String key) {
        if (!(Minecraft.m_91087_().f_91080_ instanceof ShaderPackScreen screen)) {
            return false;
        }

        for (final GuiEventListener child : screen.m_6702_()) {
            if (child instanceof Button button
                    && button.m_6035_().m_214077_() instanceof TranslatableContents c
                    && key.equals(c.m_237508_())) {
                // Returns after the first matching button, so at most one button is pressed.
                button.m_5691_();
                return true;
            }
        }

        return false;
    }

    // ---- checking ----

    public static boolean matches(final GraphicsPreset preset) {
        final IrisConfig config = Iris.getIrisConfig();
        final Boolean want = GraphicsPresets.presetShaders(preset);

        if (want == null) {
            // A preset with no shader setting always matches.
            return true;
        }

        if (!want) {
            return !config.areShadersEnabled();
        }

        // A pack that is not installed counts as matching.
        final String pack = packFile(GraphicsPresets.shader());

        // A missing pack counts as matching, in line with use() leaving shaders alone in that
        // case.
        return pack == null
                || (config.areShadersEnabled() && pack.equals(config.getShaderPackName().orElse(null)));
    }

    /**
     * @return 0 when nothing was checked, 1 when shaders should be off, 2 when they should be on.
     */
    public static int check(final GraphicsPreset preset, final List<String> problems) {
        final IrisConfig config = Iris.getIrisConfig();
        final Boolean want = GraphicsPresets.presetShaders(preset);

        if (want == null) {
            return 0;
        }

        if (!want) {
            if (config.areShadersEnabled()) {
                problems.add("oculus shaders: expected off, are on");
            }

            return 1;
        }

        // The chosen pack is not installed, so there is nothing to check.
        final String pack = packFile(GraphicsPresets.shader());

        if (pack == null) {
            return 0;
        }

        if (!config.areShadersEnabled()) {
            problems.add("oculus shaders: expected on, are off");
        }

        if (!pack.equals(config.getShaderPackName().orElse(null))) {
            problems.add("oculus shader pack: expected " + pack + ", is "
                    + config.getShaderPackName().orElse("none"));
        }

        return 2;
    }

    // ---- revert ----

    public static String fileName() {
        return FsoBackup.relative(file());
    }

    /** @return true when there was a copy to switch back to. */
    public static boolean restore() {
        final Path copy = FsoBackup.backupOf(file());

        if (copy == null) {
            return false;
        }

        // A backup marked absent stands for defaults: shaders off and no pack.
        final Properties was = FsoBackup.wasAbsent(copy) ? new Properties() : read(copy);
        final boolean on = Boolean.parseBoolean(was.getProperty("enableShaders", "false"));
        final String pack = was.getProperty("shaderPack");

        // The copy's values are already held in was, so the copy can go before set() writes again.
        FsoBackup.discard(file());

        final IrisConfig config = Iris.getIrisConfig();
        LOG.info("[FSO] Oculus: shaders were {} ({}) before FSO, are {} ({}) now",
                on ? "on" : "off", pack,
                config.areShadersEnabled() ? "on" : "off", config.getShaderPackName().orElse(null));

        // A null pack means none was recorded, so only the enabled flag has to agree.
        if (config.areShadersEnabled() == on
                && (pack == null || Objects.equals(pack, config.getShaderPackName().orElse(null)))) {
            return true;
        }

        set(on, pack);

        // set() backs the file up again, so that copy is dropped too.
        FsoBackup.discard(file());

        return true;
    }

    /** Compares oculus.properties with what Oculus has in use. */
    public static int checkFile(final List<String> problems) {
        final Properties props = read(file());

        final boolean on = Boolean.parseBoolean(props.getProperty("enableShaders", "false"));
        final IrisConfig config = Iris.getIrisConfig();

        if (config.areShadersEnabled() != on) {
            problems.add("oculus shaders: file says " + on + ", in use " + !on);
        }

        final String pack = props.getProperty("shaderPack");

        if (pack != null && !pack.equals(config.getShaderPackName().orElse(null))) {
            problems.add("oculus shader pack: file says " + pack + ", in use "
                    + config.getShaderPackName().orElse("none"));
        }

        return 2;
    }

    private static Properties read(final Path file) {
        final Properties props = new Properties();

        // Read as UTF-8 through a Reader, not with the ISO-8859-1 default of the stream form of
        // Properties.load.
        try (final Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            props.load(in);
        } catch (final IOException e) {
            // A missing or unreadable file reads as empty.
        }

        return props;
    }
}

package net.milelor.soulrendopt.compat.fancymenu;

import de.keksuccino.fancymenu.FancyMenu;
import de.keksuccino.fancymenu.customization.action.Action;
import de.keksuccino.fancymenu.customization.action.ActionRegistry;
import de.keksuccino.fancymenu.customization.placeholder.DeserializedPlaceholderString;
import de.keksuccino.fancymenu.customization.placeholder.Placeholder;
import de.keksuccino.fancymenu.customization.placeholder.PlaceholderParser;
import de.keksuccino.fancymenu.customization.placeholder.PlaceholderRegistry;
import de.keksuccino.fancymenu.util.rendering.ui.widget.UniqueWidget;

import java.util.List;

import net.milelor.soulrendopt.client.presets.GraphicsPreset;
import net.milelor.soulrendopt.client.presets.GraphicsPresets;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FancyMenu integration: the graphics presets are addressable from the menu editor.
 *
 * <ul>
 *   <li>Action {@code fso_graphics_preset} — value: {@code potato}, {@code low},
 *       {@code medium}, {@code high}, {@code ultra} or {@code auto}. Applies that preset
 *       through GraphicsPresets#apply.</li>
 *   <li>Action {@code fso_open_graphics_presets} — opens the presets screen.</li>
 *   <li>Placeholder {@code fso_graphics_preset} — the name of the current preset.</li>
 *   <li>Placeholder {@code fso_recommended_preset} — the name of the preset {@code auto}
 *       resolves to.</li>
 * </ul>
 */
public final class FancyMenuPresets {

    private static final Logger LOG = LoggerFactory.getLogger("FSO");
    /**
     * Prefix for every translation key here. The placeholder keys append their identifier, e.g.
     * feelixs_soulrend_optimizations.fancymenu.fso_recommended_preset, plus the same key with
     * .desc.
     */
    private static final String KEY = "feelixs_soulrend_optimizations.fancymenu.";

    /**
     * The apply action and the current-preset placeholder share the id fso_graphics_preset. They
     * do not clash because they live in separate registries, ActionRegistry and
     * PlaceholderRegistry.
     */
    public static final String APPLY_ACTION = "fso_graphics_preset";
    public static final String OPEN_ACTION = "fso_open_graphics_presets";
    public static final String PRESET_PLACEHOLDER = "fso_graphics_preset";
    public static final String RECOMMENDED_PLACEHOLDER = "fso_recommended_preset";

    private FancyMenuPresets() {
    }

    /** Registers the actions and placeholders. */
    public static void register() {
        ActionRegistry.register(new ApplyPreset());
        ActionRegistry.register(new OpenPresets());
        // One class serves both placeholders; the flag chooses between the current and the
        // recommended preset.
        PlaceholderRegistry.register(new PresetPlaceholder(PRESET_PLACEHOLDER, false));
        PlaceholderRegistry.register(new PresetPlaceholder(RECOMMENDED_PLACEHOLDER, true));
        // One line reporting whether the registrations are visible in FancyMenu's registries.
        LOG.info("[FSO] FancyMenu: actions {}/{} {}, placeholders {}/{} {}",
                APPLY_ACTION, OPEN_ACTION,
                ActionRegistry.getAction(APPLY_ACTION) != null ? "registered" : "MISSING",
                PRESET_PLACEHOLDER, RECOMMENDED_PLACEHOLDER,
                PlaceholderRegistry.getPlaceholder(PRESET_PLACEHOLDER) != null ? "registered" : "MISSING");
    }

    /** Runs a registered action by id with the given value. */
    public static void runAction(String id, String value) {
        // The id must already be registered, as register() does for the two ids defined here.
        Action action = ActionRegistry.getAction(id);
        action.execute(value);
    }

    /** Resolves a {@code {"placeholder":"<id>"}} wrapper through FancyMenu. */
    public static String placeholder(String id) {
        // Example: id fso_graphics_preset builds {"placeholder":"fso_graphics_preset"}, which the
        // parser replaces with the current preset's name. The id is inserted verbatim.
        return PlaceholderParser.replacePlaceholders("{\"placeholder\":\"" + id + "\"}");
    }

    /**
     * Turns FancyMenu's customization overlay option off if it is on. Always returns
     * {@code true}.
     */
    public static boolean hideEditorBar() {
        // The option is written only when it is on, so the log line marks an actual change.
        if (FancyMenu.getOptions().showCustomizationOverlay.getValue()) {
            FancyMenu.getOptions().showCustomizationOverlay.setValue(false);
            LOG.info("[FSO] FancyMenu: editor bar hidden");
        }
        return true;
    }

    /** Whether FancyMenu's customization overlay option is on. */
    public static boolean editorBarShown() {
        return FancyMenu.getOptions().showCustomizationOverlay.getValue();
    }

    /** Tags a widget with a FancyMenu identifier. */
    public static void tag(AbstractWidget widget, String identifier) {
        ((UniqueWidget) widget).setWidgetIdentifierFancyMenu(identifier);
    }

    // -- action: apply a preset, by id or "auto" ------------------------------------

    /** Applies a graphics preset. The value is the preset id ({@code potato},
     *  {@code low}, {@code medium}, {@code high}, {@code ultra}) or {@code auto} for the
     *  recommended one. Not run asynchronously. */
    private static final class ApplyPreset extends Action {

        ApplyPreset() {
            super(APPLY_ACTION);
        }

        /**
         * Both actions return false here, so FancyMenu does not run them asynchronously.
         */
        @Override
        public boolean canRunAsync() {
            return false;
        }

        /**
         * Returning true makes the editor ask for a value; getValueExample suggests medium.
         */
        @Override
        public boolean hasValue() {
            return true;
        }

        @Override
        public void execute(@Nullable String value) {
            // Only the auto test trims and ignores case, so " AUTO " gives the recommended preset.
            // Any other value, including null, goes to byId unchanged.
            GraphicsPreset preset = "auto".equalsIgnoreCase(value == null ? "" : value.trim())
                    ? GraphicsPresets.recommended()
                    : GraphicsPreset.byId(value);
            // An unknown id applies nothing and is only logged.
            if (preset == null) {
                LOG.warn("[FSO] FancyMenu action {}: unknown preset '{}' (potato, low, medium, high, ultra or auto)",
                        APPLY_ACTION, value);
                return;
            }
            GraphicsPresets.apply(preset);
        }

        @Override
        public Component getActionDisplayName() {
            return Component.m_237115_(KEY + "apply_preset");
        }

        @Override
        public Component[] getActionDescription() {
            return new Component[] {Component.m_237115_(KEY + "apply_preset.desc")};
        }

        @Override
        public Component getValueDisplayName() {
            return Component.m_237115_(KEY + "apply_preset.value");
        }

        @Override
        public String getValueExample() {
            return "medium";
        }
    }

    // -- action: open the presets screen --------------------------------------------

    /** Opens the presets screen on top of the current screen. */
    private static final class OpenPresets extends Action {

        OpenPresets() {
            super(OPEN_ACTION);
        }

        @Override
        public boolean canRunAsync() {
            return false;
        }

        /**
         * This action takes no value, so execute ignores its argument.
         */
        @Override
        public boolean hasValue() {
            return false;
        }

        @Override
        public void execute(@Nullable String value) {
            Minecraft mc = Minecraft.m_91087_();
            // The screen shown at execution time is passed to presetScreen as the one to open on
            // top of.
            mc.m_91152_(GraphicsPresets.presetScreen(mc.f_91080_));
        }

        @Override
        public Component getActionDisplayName() {
            return Component.m_237115_(KEY + "open_presets");
        }

        @Override
        public Component[] getActionDescription() {
            return new Component[] {Component.m_237115_(KEY + "open_presets.desc")};
        }

        @Override
        public @Nullable Component getValueDisplayName() {
            return null;
        }

        @Override
        public @Nullable String getValueExample() {
            return null;
        }
    }

    // -- placeholders: current and recommended preset names -------------------------

    /** {@code fso_graphics_preset} (the current preset's name) and
     *  {@code fso_recommended_preset} (the recommended preset's name). */
    private static final class PresetPlaceholder extends Placeholder {

        private final boolean recommended;

        PresetPlaceholder(String identifier, boolean recommended) {
            super(identifier);
            this.recommended = recommended;
        }

        /**
         * Evaluated on every replacement, so the text follows preset changes without
         * re-registering.
         */
        @Override
        public String getReplacementFor(DeserializedPlaceholderString dps) {
            return recommended ? GraphicsPresets.recommendedName() : GraphicsPresets.currentName();
        }

        /**
         * Returning null means the placeholder takes no values.
         */
        @Override
        public @Nullable List<String> getValueNames() {
            return null;
        }

        @Override
        public String getDisplayName() {
            // The display name and description keys come from KEY plus the identifier, so each
            // placeholder needs its own pair of language entries.
            return I18n.m_118938_(KEY + getIdentifier());
        }

        @Override
        public List<String> getDescription() {
            return List.of(I18n.m_118938_(KEY + getIdentifier() + ".desc"));
        }

        @Override
        public String getCategory() {
            return I18n.m_118938_(KEY + "category");
        }

        @Override
        public DeserializedPlaceholderString getDefaultPlaceholderString() {
            // The default string holds this identifier with no values.
            return new DeserializedPlaceholderString(getIdentifier(), null, "");
        }
    }

}

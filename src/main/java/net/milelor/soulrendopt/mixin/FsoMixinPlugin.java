/*
 * Decides for each mixin whether Mixin applies it, by looking up the mixin's short name in a fixed
 * rule table and checking, in order, the rule's feature switch, whether the required mod is in the
 * loading mod list, and that mod's version against a Maven version range. onLoad runs before any
 * shouldApplyMixin call and loads the feature settings that those checks read, then runs the
 * one-time config edits. When a required mod is missing or out of range, the plugin passes the
 * feature name and a readable reason to Features.disable.
 */
package net.milelor.soulrendopt.mixin;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.milelor.soulrendopt.Features;
import net.milelor.soulrendopt.Timeline;
import net.milelor.soulrendopt.load.ConfigTweaks;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.LoadingModList;

import org.apache.maven.artifact.versioning.InvalidVersionSpecificationException;
import org.apache.maven.artifact.versioning.VersionRange;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Applies each mixin only while its feature is on and its target mod is present in a
 * supported version.
 *
 * <p>Every mixin must be classified in {@code RULES}; an unclassified one is skipped with a
 * warning.
 */
public class FsoMixinPlugin implements IMixinConfigPlugin {
    /**
     * Same logger name as ConfigTweaks, so both write under "FSO".
     */
    private static final Logger LOG = LoggerFactory.getLogger("FSO");
    /**
     * Includes the trailing dot, so stripping it leaves keys such as "jei.AnvilLazyMixin".
     */
    private static final String PKG = "net.milelor.soulrendopt.mixin.";

    /**
     * Mixin (relative to PKG) to {feature, requiredMod ("?id" = optional), versionRange}.
     * {@code null} mod skips the version check; "?id" skips the mixin without disabling the
     * feature when the mod is absent.
     */
    private static final Map<String, String[]> RULES = Map.ofEntries(
            Map.entry("load.FilePackResourcesMixin",
                    new String[]{"load.zip_pack_index", null, null}),
            Map.entry("profiler.SimpleReloadInstanceMixin",
                    new String[]{"profiler.reload_listeners", null, null}),
            Map.entry("ef.JsonAssetLoaderMixin",
                    new String[]{"load.ef_lazy_filehash", "epicfight", "[20.14.17,20.15)"}),
            Map.entry("ef.StaticAnimationMixin",
                    new String[]{"load.ef_lazy_filehash", "epicfight", "[20.14.17,20.15)"}),
            Map.entry("fallingtrees.TreeHandlerMixin",
                    new String[]{"fallingtrees.whole_canopy", "fallingtrees", "[0.13,0.14)"}),
            Map.entry("servercore.DynamicManagerMixin",
                    new String[]{"servercore.singleplayer_static", "servercore", "[1.5,1.6)"}),
            Map.entry("spark.BackgroundSamplerManagerMixin",
                    new String[]{"config.spark_background_off", "spark", "[1.10,1.11)"}),
            Map.entry("ef.SkillBookLootModifierMixin",
                    new String[]{"load.ef_skill_loot_once", "epicfight", "[20.14.17,20.15)"}),
            Map.entry("ef.PatchedLivingEntityRendererMixin",
                    new String[]{"load.ef_layer_listing", "epicfight", "[20.14.17,20.15)"}),
            Map.entry("ef.RenderEngineMixin",
                    new String[]{"load.ef_layer_listing", "epicfight", "[20.14.17,20.15)"}),
            Map.entry("simplyswords.ConfigMixin",
                    new String[]{"load.simplyswords_config_cache", "simplyswords", "[1.56.0,1.57)"}),
            Map.entry("irons.ArcaneAnvilRecipeMakerMixin",
                    new String[]{"jei.irons_lazy", "irons_spellbooks", "[1.20.1-3.15.6,1.20.1-3.16)"}),
            Map.entry("irons.ItemFinderAccessor",
                    new String[]{"jei.irons_lazy", "irons_spellbooks", "[1.20.1-3.15.6,1.20.1-3.16)"}),
            Map.entry("jei.AbstractContainerMenuMixin",
                    new String[]{"jei.quiet_menus", "jei", "[15.62,15.63)"}),
            Map.entry("jei.AnvilRecipeMakerMixin",
                    new String[]{"jei.quiet_menus", "jei", "[15.62,15.63)"}),
            Map.entry("jei.GrindstoneRecipeMakerMixin",
                    new String[]{"jei.quiet_menus", "jei", "[15.62,15.63)"}),
            Map.entry("jei.AnvilLazyMixin",
                    new String[]{"jei.lazy_anvil", "jei", "[15.62,15.63)"}),
            Map.entry("jei.GrindstoneLazyMixin",
                    new String[]{"jei.lazy_grindstone", "jei", "[15.62,15.63)"}),
            Map.entry("jei.GrindstoneRecipeMakerInvoker",
                    new String[]{"jei.lazy_grindstone", "jei", "[15.62,15.63)"}),
            Map.entry("jei.ListElementInfoMixin",
                    new String[]{"jei.tooltip_cache", "jei", "[15.62,15.63)"}),
            Map.entry("logbegone.LogBegoneModMixin",
                    new String[]{"load.logbegone_regex_cache", "logbegone", "[1.0.8,1.1)"}),
            Map.entry("kubejs.ForgeEventWrapperMixin",
                    new String[]{"kubejs.script_tick_filter", "kubejs", "[2001.6.5,2001.7)"}),
            Map.entry("kubejs.RecipesEventJSMixin",
                    new String[]{"kubejs.batched_removals", "kubejs", "[2001.6.5,2001.7)"}),
            Map.entry("kubejs.OutputFilterAccessor",
                    new String[]{"kubejs.batched_removals", "kubejs", "[2001.6.5,2001.7)"}),
            Map.entry("client.SpriteResourceLoaderMixin",
                    new String[]{"client.fallingleaves_atlas", "fallingleaves", "[2.1,2.2)"}),
            Map.entry("client.OptionsPacksMixin",
                    new String[]{"client.first_launch_packs", "defaultoptions", "[18.0,19)"}),
            Map.entry("client.OptionsPresetMixin",
                    new String[]{"client.first_boot_preset", null, null}),
            Map.entry("client.MinecraftFramerateMixin",
                    new String[]{"client.terrain_frame_cap", null, null}),
            Map.entry("client.oculus.ShaderPackScreenMixin",
                    new String[]{"client.graphics_presets", "?oculus", "[1.8,1.9)"}),
            Map.entry("client.subtleeffects.FireflyManagerMixin",
                    new String[]{"client.subtle_effects_tick_cache", "subtle_effects", "[1.15,1.16)"}),
            Map.entry("client.subtleeffects.BiomeEffectsManagerMixin",
                    new String[]{"client.subtle_effects_tick_cache", "subtle_effects", "[1.15,1.16)"}),
            Map.entry("client.subtleeffects.ClientLevelAmbientMixin",
                    new String[]{"client.subtle_effects_tick_cache", "subtle_effects", "[1.15,1.16)"}),
            Map.entry("client.subtleeffects.CommonMixinLogicMixin",
                    new String[]{"client.subtle_effects_tick_cache", "subtle_effects", "[1.15,1.16)"}),
            Map.entry("client.subtleeffects.GeyserManagerMixin",
                    new String[]{"client.subtle_effects_tick_cache", "subtle_effects", "[1.15,1.16)"}),
            Map.entry("client.ambient.AmbientEnvironmentCommonMixin",
                    new String[]{"client.ambient_noise_cache", "ambientenvironment", "[11.0,12)"}),
            Map.entry("client.dynamiclights.SodiumDynamicLightsMixin",
                    new String[]{"client.dynamic_lights_copy", "sodiumdynamiclights", "[1.0.9,1.1)"}),
            Map.entry("client.ItemStackTooltipMixin",
                    new String[]{"client.attribute_tooltip_once", "attributeslib", "[1.3.7,1.4)"}),
            Map.entry("client.embeddium.TabFrameBuilderMixin",
                    new String[]{"client.one_video_settings_entry", "embeddium", "[0.3.31,0.4)"}),
            Map.entry("client.embeddium.SoapiTabFrameBuilderMixin",
                    new String[]{"client.one_video_settings_entry", "?sodiumoptionsapi", "[1.0.10,1.1)"}),
            Map.entry("client.embeddium.SoapiTabFrameMixin",
                    new String[]{"client.one_video_settings_entry", "?sodiumoptionsapi", "[1.0.10,1.1)"}),
            Map.entry("client.bench.WindowMixin",
                    new String[]{"bench.hidden_window", null, null}),
            Map.entry("client.bench.MinecraftReloadMixin",
                    new String[]{"bench.trace_reload", null, null}));

    /**
     * Mixin calls this once when the config is loaded, before it asks shouldApplyMixin about any
     * mixin.
     */
    @Override
    public void onLoad(String mixinPackage) {
        // Must come first, because ConfigTweaks.once and every RULES check call Features.on.
        Features.load(FMLPaths.CONFIGDIR.get().resolve("feelixs_soulrend_optimizations"));
        ConfigTweaks.apply();
        // Placed after both steps so the mark follows the settings load and the config edits.
        Timeline.mark("fso_first_code");
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Mixin names must start with PKG. For example,
        // "net.milelor.soulrendopt.mixin.jei.AnvilLazyMixin" becomes the key "jei.AnvilLazyMixin".
        // A name shorter than PKG throws here.
        String[] rule = RULES.get(mixinClassName.substring(PKG.length()));
        // Refusing unknown names means a new mixin class stays inactive until it gets a RULES
        // entry.
        if (rule == null) {
            LOG.warn("[FSO] no rule for mixin {}, skipped", mixinClassName);
            return false;
        }
        // Checked before any mod lookup, so a switched-off feature never leads to a disable call
        // or a version parse.
        if (!Features.on(rule[0])) return false;
        // Rules such as client.OptionsPresetMixin depend only on the feature, and rule[2] is never
        // read for them.
        if (rule[1] == null) return true;
        // For example "?oculus" gives optional true and modId "oculus".
        boolean optional = rule[1].startsWith("?");
        String modId = optional ? rule[1].substring(1) : rule[1];
        // Linear scan for an exact, case-sensitive id match, repeated for every mixin that gets
        // this far.
        var mod = LoadingModList.get().getMods().stream()
                .filter(m -> m.getModId().equals(modId)).findFirst().orElse(null);
        if (mod == null) {
            // A missing required mod disables the whole feature. A missing optional one only skips
            // this mixin, so client.embeddium.TabFrameBuilderMixin can still apply for
            // client.one_video_settings_entry without sodiumoptionsapi.
            if (!optional) Features.disable(rule[0], modId + " is not installed");
            return false;
        }
        try {
            // The range is parsed again on every call; "[15.62,15.63)" accepts 15.62 and 15.62.x
            // but not 15.63. A version outside the range disables the feature even for an optional
            // mod, because the "?" prefix only covers the mod being absent.
            if (!VersionRange.createFromVersionSpec(rule[2]).containsVersion(mod.getVersion())) {
                Features.disable(rule[0], modId + " " + mod.getVersion() + " is outside " + rule[2]);
                return false;
            }
        } catch (InvalidVersionSpecificationException e) {
            // A malformed range string in RULES disables the feature instead of letting the
            // exception escape into mixin loading.
            Features.disable(rule[0], "bad version range " + rule[2]);
            return false;
        }
        // Reached only with the feature on, the mod present and its version inside the range.
        return true;
    }

    /**
     * This plugin makes no use of the target sets of this or other configs.
     */
    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) { }

    /**
     * Null leaves the refmap named in the mixin config unchanged and adds no mixins beyond those
     * the config lists.
     */
    @Override public String getRefMapperConfig() { return null; }
    @Override public List<String> getMixins() { return null; }
    /**
     * No bytecode work happens around application, because the whole decision is made in
     * shouldApplyMixin.
     */
    @Override public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) { }
    @Override public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) { }
}

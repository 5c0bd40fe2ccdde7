/*
 * JEI plugin that installs lazy grindstone and anvil recipe providers during advanced
 * registration, each gated by its feature toggle and, for the Iron's Spellbooks one, by that mod
 * being present. When the JEI runtime is ready it marks JEI as done and finishes the tooltip
 * cache. Only when the fso.bench.quit system property is true and FpsBench.seconds() is not
 * positive does it continue into a bench dry run. That run logs count-and-hash parity lines for
 * the vanilla grindstone and anvil lists, optional mods and cache features, then times repeated
 * ingredient searches.
 */
package net.milelor.soulrendopt.client;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;
import mezz.jei.api.recipe.vanilla.IJeiGrindstoneRecipe;
import mezz.jei.api.registration.IAdvancedRegistration;
import mezz.jei.api.runtime.IIngredientFilter;
import mezz.jei.api.runtime.IJeiRuntime;

import net.milelor.soulrendopt.Features;
import net.milelor.soulrendopt.Mods;
import net.milelor.soulrendopt.client.jei.IronsLazyAnvil;
import net.milelor.soulrendopt.client.jei.JeiLazyAnvil;
import net.milelor.soulrendopt.client.jei.JeiLazyGrindstone;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JEI plugin: registers the lazy grindstone/anvil recipes and logs the bench
 * reports.
 */
@JeiPlugin
public class FsoJeiPlugin implements IModPlugin {
    private static final Logger LOG = LoggerFactory.getLogger("FSO");

    /**
     * Fixed id that JEI uses to tell this plugin apart, returned by getPluginUid.
     */
    private static final ResourceLocation UID =
            ResourceLocation.fromNamespaceAndPath("feelixs_soulrend_optimizations", "jei");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jei) {
        // These two calls run on every runtime start, before the bench check, so they also happen
        // in normal play.
        ClientMarks.jeiDone();
        JeiCache.finish();
        // Example: with fso.bench.quit=true and seconds() returning 0 the dry run proceeds; if
        // seconds() returns 30, or the property is unset, the method stops here.
        if (!Boolean.getBoolean("fso.bench.quit") || FpsBench.seconds() > 0) return;
        // bench dry run: parity signals for the lazy recipe lists
        logVanillaParity(jei.getRecipeManager());
        // Mod-specific parity lines are logged only when the mod is loaded, and cache parity only
        // when its feature is on.
        if (Mods.present("irons_spellbooks")) {
            IronsLazyAnvil.logCounts(jei);
        }
        if (Mods.present("epicfight")) {
            LOG.info("[FSO] bench: {}",
                    EfLayerListing.parity(Minecraft.m_91087_().m_91098_()));
        }
        if (Features.on("client.attribute_tooltip_once")) {
            LOG.info("[FSO] bench: {}", AttributeTooltips.parity(jei));
        }
        if (Features.on("jei.tooltip_cache")) {
            LOG.info("[FSO] bench: {}", JeiCache.parity());
        }
        // JEI-search latency: each query runs twice, so a cache that helps
        // shows up as pass 2 << pass 1
        logSearchLatency(jei.getIngredientFilter());
    }

    /** runs a handful of JEI ingredient-list filter queries and logs the
     * wall time of each in milliseconds. */
    private static void logSearchLatency(
            IIngredientFilter filter) {
        // Five fixed queries, each run twice; the timing covers setting the text and building the
        // filtered stack list, so the list build is part of what is measured.
        String[] queries = { "sword", "iron ingot", "@irons", "#forge:ingots", "$fire" };
        for (String query : queries) {
            for (int pass = 1; pass <= 2; pass++) {
                long t0 = System.nanoTime();
                filter.setFilterText(query);
                int found = filter.getFilteredItemStacks().size();
                LOG.info("[FSO] bench: JEI search '{}' pass {}: {} ms, {} items",
                        query, pass, (System.nanoTime() - t0) / 1_000_000L, found);
            }
        }
        // Empty filter text afterwards, so the player's JEI list is not left filtered by the last
        // query.
        filter.setFilterText("");
    }

    @Override
    public void registerAdvanced(IAdvancedRegistration registration) {
        // Each lazy provider is registered only when its toggle is on; the Iron's Spellbooks
        // provider additionally requires that mod to be loaded.
        if (Features.on("jei.lazy_grindstone")) {
            JeiLazyGrindstone.register(registration);
        }
        if (Features.on("jei.lazy_anvil")) {
            JeiLazyAnvil.register(registration);
        }
        if (Features.on("jei.irons_lazy") && Mods.present("irons_spellbooks")) {
            IronsLazyAnvil.register(registration);
        }
    }

    /** count + order-independent hash of the vanilla grindstone and anvil
     * recipes JEI lists. */
    private static void logVanillaParity(
            IRecipeManager recipes) {
        // The recipe stream is turned into a list once, so the logged size and the hash cover the
        // same recipes.
        List<IJeiGrindstoneRecipe> grindstone =
                recipes.createRecipeLookup(RecipeTypes.GRINDSTONE)
                        .get().toList();
        long grindstoneHash = 0;
        for (var recipe : grindstone) {
            // Summing per-recipe values makes the total independent of recipe order, while the 31
            // and 17 weights keep swapped top and bottom inputs from hashing alike; long overflow
            // simply wraps.
            grindstoneHash += hash(recipe.getTopInputs()) * 31
                    + hash(recipe.getBottomInputs()) * 17
                    + hash(recipe.getOutputs());
        }
        List<IJeiAnvilRecipe> anvil =
                recipes.createRecipeLookup(RecipeTypes.ANVIL)
                        .get().toList();
        long anvilHash = 0;
        for (var recipe : anvil) {
            anvilHash += hash(recipe.getLeftInputs()) * 31
                    + hash(recipe.getRightInputs()) * 17
                    + hash(recipe.getOutputs());
        }
        // Hashes are printed in hex next to the counts, for comparison across runs.
        LOG.info("[FSO] bench: JEI lists {} grindstone recipes (hash {}) and {} anvil recipes (hash {})",
                grindstone.size(), Long.toHexString(grindstoneHash),
                anvil.size(), Long.toHexString(anvilHash));
    }

    /** item id + count + NBT of every stack, in order. */
    private static long hash(List<ItemStack> stacks) {
        // Rolling multiply-by-31 hash, so stack order matters within one list, unlike the
        // recipe-level sum; an empty list gives 1 and a stack with no tag adds 0.
        long h = 1;
        for (ItemStack stack : stacks) {
            h = h * 31 + BuiltInRegistries.f_257033_
                    .m_7981_(stack.m_41720_()).toString().hashCode();
            h = h * 31 + stack.m_41613_();
            h = h * 31 + (stack.m_41783_() == null
                    ? 0 : stack.m_41783_().toString().hashCode());
        }
        return h;
    }
}

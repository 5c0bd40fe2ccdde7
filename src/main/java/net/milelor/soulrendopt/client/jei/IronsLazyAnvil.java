package net.milelor.soulrendopt.client.jei;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.item.UpgradeOrbTypeData;
import io.redspace.ironsspellbooks.jei.ArcaneAnvilJeiRecipe;
import io.redspace.ironsspellbooks.jei.ArcaneAnvilRecipeCategory;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.advanced.ISimpleRecipeManagerPlugin;
import mezz.jei.api.registration.IAdvancedRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lazy feed for Iron's Spellbooks arcane anvil recipes, registered as a
 * {@code SimpleRecipeManagerPlugin} like {@link JeiLazyAnvil}.
 *
 * <p>Recipes are built on demand from three item sets: imbueable items (paired with a scroll),
 * upgradeable items, and upgrade orbs (every upgradeable item paired with every orb).
 * {@code getAllRecipes} is answered too and cached once both sets are known.
 */
public final class IronsLazyAnvil implements ISimpleRecipeManagerPlugin<ArcaneAnvilJeiRecipe> {
    private static final Logger LOG = LoggerFactory.getLogger("FSO");

    /**
     * Item sets published from outside this class; null means they have not been published yet.
     */
    public static volatile Set<Item> imbueable;
    public static volatile Set<Item> upgradeable;

    /**
     * Filled on first use by a registry scan and never rebuilt, so items registered after that
     * first call are not seen.
     */
    private Set<Item> orbs;
    /**
     * Set only once both published sets were non-null; after that the same list is returned even
     * if those sets are replaced.
     */
    private List<ArcaneAnvilJeiRecipe> all;

    public static void register(IAdvancedRegistration registration) {
        registration.addTypedRecipeManagerPlugin(ArcaneAnvilRecipeCategory.ARCANE_ANVIL_RECIPE_RECIPE_TYPE, new IronsLazyAnvil());
    }

    /** Logs how many arcane anvil recipes JEI lists, next to the sizes of the lazy sets. */
    public static void logCounts(IJeiRuntime runtime) {
        long listed = runtime.getRecipeManager()
                .createRecipeLookup(ArcaneAnvilRecipeCategory.ARCANE_ANVIL_RECIPE_RECIPE_TYPE)
                .get()
                .count();
        // Calls findOrbs directly because this method is static and cannot reach the instance
        // cache, so it scans the registry again.
        LOG.info("[FSO] bench: JEI lists {} arcane anvil recipes; lazy sets: {} imbueable, {} upgradeable x {} orbs",
                listed, imbueable().size(), upgradeable().size(), findOrbs().size());
    }

    /** Every registered item whose default stack carries upgrade orb data. */
    private static Set<Item> findOrbs() {
        Set<Item> found = new HashSet<>();
        for (Item item : BuiltInRegistries.f_257033_) {
            if (UpgradeOrbTypeData.has(item.m_7968_())) {
                found.add(item);
            }
        }
        return found;
    }

    private Set<Item> orbs() {
        if (orbs == null) {
            orbs = findOrbs();
        }
        return orbs;
    }

    private static Set<Item> imbueable() {
        // The volatile field is read once so the null check and the returned value see the same
        // set.
        Set<Item> set = imbueable;
        return set == null ? Set.of() : set;
    }

    private static Set<Item> upgradeable() {
        Set<Item> set = upgradeable;
        return set == null ? Set.of() : set;
    }

    private static Item item(ITypedIngredient<?> typed) {
        // Ingredients that are not item stacks map to null, which every query below treats as
        // unhandled or as no recipes.
        return typed.getIngredient() instanceof ItemStack stack ? stack.m_41720_() : null;
    }

    private static ArcaneAnvilJeiRecipe imbue(Item item) {
        // The cast picks the spell constructor overload; the spell itself is left null.
        return new ArcaneAnvilJeiRecipe(item, (AbstractSpell) null);
    }

    /** Imbueable and upgradeable items, scrolls and orbs all appear as inputs. */
    public boolean isHandledInput(ITypedIngredient<?> typed) {
        Item item = item(typed);
        if (item == null) {
            return false;
        }
        // The scroll is the second input of every imbue recipe and orbs are the second input of
        // every upgrade, so both count as inputs.
        return imbueable().contains(item)
                || upgradeable().contains(item)
                || item == ItemRegistry.SCROLL.get()
                || orbs().contains(item);
    }

    public boolean isHandledOutput(ITypedIngredient<?> typed) {
        Item item = item(typed);
        // Scrolls and orbs are never outputs; only the imbued or upgraded item is.
        return item != null && (imbueable().contains(item) || upgradeable().contains(item));
    }

    @Override
    public List<ArcaneAnvilJeiRecipe> getRecipesForInput(ITypedIngredient<?> typed) {
        Item item = item(typed);
        List<ArcaneAnvilJeiRecipe> out = new ArrayList<>();
        if (item == null) {
            return out;
        }
        // An item in both sets gets both kinds. For example, with 3 orbs an upgradeable, imbueable
        // item yields 1 + 3 = 4 recipes.
        if (imbueable().contains(item)) {
            out.add(imbue(item));
        }
        if (upgradeable().contains(item)) {
            for (Item orb : orbs()) {
                out.add(new ArcaneAnvilJeiRecipe(item, orb));
            }
        }
        // An orb as input gives one recipe per upgradeable item.
        if (orbs().contains(item)) {
            for (Item target : upgradeable()) {
                out.add(new ArcaneAnvilJeiRecipe(target, item));
            }
        }
        if (item == ItemRegistry.SCROLL.get()) {
            for (Item target : imbueable()) {
                out.add(imbue(target));
            }
        }
        return out;
    }

    @Override
    public List<ArcaneAnvilJeiRecipe> getRecipesForOutput(ITypedIngredient<?> typed) {
        Item item = item(typed);
        List<ArcaneAnvilJeiRecipe> out = new ArrayList<>();
        if (item == null) {
            return out;
        }
        if (imbueable().contains(item)) {
            out.add(imbue(item));
        }
        if (upgradeable().contains(item)) {
            for (Item orb : orbs()) {
                out.add(new ArcaneAnvilJeiRecipe(item, orb));
            }
        }
        return out;
    }

    /** Imbues first, then upgrades grouped by orb. */
    @Override
    public List<ArcaneAnvilJeiRecipe> getAllRecipes() {
        if (all != null) {
            return all;
        }
        // Checks the raw fields rather than the accessors, which turn null into an empty set and
        // would cache an empty list for good.
        if (imbueable == null || upgradeable == null) {
            // Sets not published yet; nothing is cached so a later call can build the list.
            return List.of();
        }
        List<ArcaneAnvilJeiRecipe> list = new ArrayList<>();
        for (Item target : imbueable()) {
            list.add(imbue(target));
        }
        // Size is imbueable + orbs × upgradeable. For example, 10 + 4 × 20 = 90 recipes.
        for (Item orb : orbs()) {
            for (Item target : upgradeable()) {
                list.add(new ArcaneAnvilJeiRecipe(target, orb));
            }
        }
        all = list;
        return list;
    }
}

package net.milelor.soulrendopt.client.jei;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.advanced.ISimpleRecipeManagerPlugin;
import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import mezz.jei.api.registration.IAdvancedRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.library.plugins.vanilla.anvil.AnvilRecipeMaker;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * Lazy feed for vanilla's anvil category.
 *
 * <p>Instead of building the full anvil list up front, queries run {@code AnvilRecipeMaker} restricted
 * to one item's stacks or to one enchantment, and cache the result per item and per enchantment. The
 * restriction is exposed through {@link #onlyEnchantment()} and {@link #onlyIngredients()}, which only
 * answer on the thread currently running such a restricted pass. Matching is done on ingredient uids.
 */
public final class JeiLazyAnvil implements ISimpleRecipeManagerPlugin<IJeiAnvilRecipe> {
    /** The thread currently running {@code AnvilRecipeMaker} through {@link #run}, or null. */
    private static volatile Thread computing;
    /**
     * This field and the next are only answered through the accessors, so other threads always see
     * null.
     */
    private static volatile Enchantment onlyEnchantment;
    private static volatile Collection<ItemStack> onlyIngredients;

    private final IVanillaRecipeFactory factory;
    private final IIngredientManager ingredients;
    private final IIngredientHelper<ItemStack> uids;

    /**
     * True only while this thread is inside run.
     */
    public static boolean computing() {
        return computing == Thread.currentThread();
    }

    /** The enchantment the current pass is restricted to, or null outside a pass. */
    public static Enchantment onlyEnchantment() {
        return computing() ? onlyEnchantment : null;
    }

    /** The stacks the current pass is restricted to, or null outside a pass. */
    public static Collection<ItemStack> onlyIngredients() {
        return computing() ? onlyIngredients : null;
    }

    /** Already-built recipe plus its two input sets and output set, stored as ingredient uids. */
    private record Built(IJeiAnvilRecipe recipe, Set<Object> left, Set<Object> right, Set<Object> outputs) {}

    /** Memoised one-item queries. */
    private final Map<Item, List<Built>> byItem = new HashMap<>();

    /** Memoised one-enchantment queries. */
    private final Map<Enchantment, List<Built>> byEnchantment = new HashMap<>();

    /** Item to its JEI-visible stacks. */
    private Map<Item, List<ItemStack>> stacksByItem;

    /** Built once, on first demand. */
    private List<IJeiAnvilRecipe> all;

    private JeiLazyAnvil(IVanillaRecipeFactory factory, IIngredientManager ingredients) {
        this.factory = factory;
        this.ingredients = ingredients;
        this.uids = ingredients.getIngredientHelper(VanillaTypes.ITEM_STACK);
    }

    public static void register(IAdvancedRegistration registration) {
        registration.addTypedRecipeManagerPlugin(RecipeTypes.ANVIL,
                new JeiLazyAnvil(registration.getJeiHelpers().getVanillaRecipeFactory(),
                        registration.getJeiHelpers().getIngredientManager()));
    }

    private static ItemStack stack(ITypedIngredient<?> ingredient) {
        return ingredient.getIngredient() instanceof ItemStack s ? s : null;
    }

    /** Enchanted books and damageable items. */
    public boolean isHandledInput(ITypedIngredient<?> ingredient) {
        ItemStack stack = stack(ingredient);
        // Damageability is tested on a fresh stack of the item, so damage or enchantments on the
        // queried stack do not matter.
        return stack != null && (stack.m_150930_(Items.f_42690_) || new ItemStack(stack.m_41720_()).m_41792_());
    }

    @Override
    public boolean isHandledOutput(ITypedIngredient<?> ingredient) {
        return isHandledInput(ingredient);
    }

    @Override
    public List<IJeiAnvilRecipe> getRecipesForInput(ITypedIngredient<?> ingredient) {
        ItemStack stack = stack(ingredient);
        if (stack == null) {
            return List.of();
        }
        Object uid = uids.getUid(stack, UidContext.Recipe);
        // The identity set stops a recipe from being listed twice when it matches both the item
        // pass and an enchantment pass. The list keeps item-pass recipes first.
        Set<IJeiAnvilRecipe> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        List<IJeiAnvilRecipe> ordered = new ArrayList<>();
        for (Built b : forItem(stack.m_41720_())) {
            // Matching uses recipe-context uids, so differing stacks of the same item only match
            // their own recipes.
            if (b.left().contains(uid) && seen.add(b.recipe())) {
                ordered.add(b.recipe());
            }
        }
        if (stack.m_150930_(Items.f_42690_)) {
            // A book is also the right input for recipes of each enchantment it carries, and each
            // enchantment gets its own restricted pass.
            for (Enchantment e : EnchantmentHelper.m_44831_(stack).keySet()) {
                for (Built b : forEnchantment(e)) {
                    if (b.right().contains(uid) && seen.add(b.recipe())) {
                        ordered.add(b.recipe());
                    }
                }
            }
        }
        return ordered;
    }

    @Override
    public List<IJeiAnvilRecipe> getRecipesForOutput(ITypedIngredient<?> ingredient) {
        ItemStack stack = stack(ingredient);
        if (stack == null) {
            return List.of();
        }
        Object uid = uids.getUid(stack, UidContext.Recipe);
        List<IJeiAnvilRecipe> out = new ArrayList<>();
        for (Built b : forItem(stack.m_41720_())) {
            if (b.outputs().contains(uid)) {
                out.add(b.recipe());
            }
        }
        if (stack.m_150930_(Items.f_42690_)) {
            // For books, the cached pass of this second item is searched for outputs as well.
            for (Built b : forItem(Items.f_42517_)) {
                if (b.outputs().contains(uid)) {
                    out.add(b.recipe());
                }
            }
        }
        return out;
    }

    @Override
    public List<IJeiAnvilRecipe> getAllRecipes() {
        if (all == null) {
            // An unrestricted pass, run at most once and then kept.
            all = run(null, null);
        }
        return all;
    }

    /** Recipes from a pass restricted to the stacks of {@code item}. */
    private List<Built> forItem(Item item) {
        List<Built> cached = byItem.get(item);
        if (cached != null) {
            return cached;
        }
        // Stacks come from JEI's ingredient list. An item with none gets an empty list without
        // running a pass.
        List<ItemStack> stacks = stacksByItem().get(item);
        List<Built> list = stacks == null ? List.of() : built(run(null, stacks));
        // Empty results are cached too, so each item triggers at most one pass.
        byItem.put(item, list);
        return list;
    }

    /** Recipes from a pass restricted to {@code enchantment}. */
    private List<Built> forEnchantment(Enchantment enchantment) {
        List<Built> cached = byEnchantment.get(enchantment);
        if (cached != null) {
            return cached;
        }
        List<Built> list = built(run(enchantment, null));
        // Cached even when empty, so each enchantment triggers at most one pass.
        byEnchantment.put(enchantment, list);
        return list;
    }

    private Map<Item, List<ItemStack>> stacksByItem() {
        if (stacksByItem != null) {
            return stacksByItem;
        }
        Map<Item, List<ItemStack>> map = new HashMap<>();
        for (ItemStack stack : ingredients.getAllItemStacks()) {
            map.computeIfAbsent(stack.m_41720_(), k -> new ArrayList<>()).add(stack);
        }
        // Built once from the ingredient list at first use. Stacks added later are not included.
        return stacksByItem = map;
    }

    /**
     * A null enchantment and null stacks mean no restriction. Not reentrant: a nested call would
     * clear the outer pass's restriction in its finally.
     */
    private List<IJeiAnvilRecipe> run(Enchantment enchantment, Collection<ItemStack> only) {
        // The restriction is stored before computing is set, so once the accessors answer they
        // already hold this pass's values.
        onlyEnchantment = enchantment;
        onlyIngredients = only;
        computing = Thread.currentThread();
        try {
            return AnvilRecipeMaker.getAnvilRecipes(factory, ingredients);
        } finally {
            // Runs even if the recipe maker throws, so a failed pass cannot leave a restriction
            // active for later calls on this thread.
            computing = null;
            onlyEnchantment = null;
            onlyIngredients = null;
        }
    }

    private List<Built> built(List<IJeiAnvilRecipe> recipes) {
        List<Built> list = new ArrayList<>(recipes.size());
        for (IJeiAnvilRecipe r : recipes) {
            // Uid sets are computed once per recipe, so later queries are just set lookups.
            list.add(new Built(r, uidSet(r.getLeftInputs()), uidSet(r.getRightInputs()), uidSet(r.getOutputs())));
        }
        return list;
    }

    private Set<Object> uidSet(List<ItemStack> stacks) {
        Set<Object> set = new HashSet<>();
        for (ItemStack stack : stacks) {
            set.add(uids.getUid(stack, UidContext.Recipe));
        }
        return set;
    }
}

package net.milelor.soulrendopt.client.jei;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.advanced.ISimpleRecipeManagerPlugin;
import mezz.jei.api.recipe.vanilla.IJeiGrindstoneRecipe;
import mezz.jei.api.registration.IAdvancedRegistration;
import mezz.jei.common.platform.IPlatformRecipeHelper;
import mezz.jei.common.platform.Services;

import net.milelor.soulrendopt.load.JeiQuietMenus;
import net.milelor.soulrendopt.mixin.jei.GrindstoneRecipeMakerInvoker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Lazy feed for vanilla's grindstone category, on the same plugin shape as {@link JeiLazyAnvil}.
 *
 * <p>Disenchant recipes are generated one enchantment at a time through JEI's grindstone recipe maker,
 * with {@link #only()} exposing the enchantment on the generating thread, and cached per enchantment.
 * Queries only build the enchantments that can apply to the queried item; matching is done on
 * ingredient uids captured at build time.
 */
public final class JeiLazyGrindstone implements ISimpleRecipeManagerPlugin<IJeiGrindstoneRecipe> {
    /** The thread currently generating recipes, and the enchantment it is restricted to. */
    private static volatile Thread computing;
    /**
     * Readable only through only() on the generating thread. Other threads get null.
     */
    private static volatile Enchantment only;

    public static Enchantment only() {
        return computing == Thread.currentThread() ? only : null;
    }

    /** Already-built recipe plus its input set and output set, stored as ingredient uids. */
    private record Built(IJeiGrindstoneRecipe recipe, Set<Object> inputs, Set<Object> outputs) {}

    private final IIngredientHelper<ItemStack> uids;
    private final Map<Enchantment, List<Built>> built = new HashMap<>();

    private GrindstoneMenu menu;

    private JeiLazyGrindstone(IIngredientHelper<ItemStack> uids) {
        this.uids = uids;
    }

    public static void register(IAdvancedRegistration registration) {
        IIngredientHelper<ItemStack> uids = registration.getJeiHelpers()
                .getIngredientManager()
                .getIngredientHelper(VanillaTypes.ITEM_STACK);
        registration.addTypedRecipeManagerPlugin(RecipeTypes.GRINDSTONE, new JeiLazyGrindstone(uids));
    }

    private static ItemStack stack(ITypedIngredient<?> ingredient) {
        return ingredient.getIngredient() instanceof ItemStack s ? s : null;
    }

    /** Whether a fresh stack of the item is damageable. */
    private static boolean enchantable(ItemStack stack) {
        // Uses the item's fresh stack, so enchantments or damage on the queried stack do not
        // change the answer.
        return stack != null && new ItemStack(stack.m_41720_()).m_41792_();
    }

    @Override
    public boolean isHandledInput(ITypedIngredient<?> ingredient) {
        return enchantable(stack(ingredient));
    }

    @Override
    public boolean isHandledOutput(ITypedIngredient<?> ingredient) {
        return enchantable(stack(ingredient));
    }

    @Override
    public List<IJeiGrindstoneRecipe> getRecipesForInput(ITypedIngredient<?> ingredient) {
        return matching(stack(ingredient), true);
    }

    @Override
    public List<IJeiGrindstoneRecipe> getRecipesForOutput(ITypedIngredient<?> ingredient) {
        return matching(stack(ingredient), false);
    }

    @Override
    public List<IJeiGrindstoneRecipe> getAllRecipes() {
        List<IJeiGrindstoneRecipe> out = new ArrayList<>();
        // Not cached as a whole; each enchantment's list is cached in built. Enchantments skipped
        // because no player exists are retried on the next call.
        for (Enchantment e : BuiltInRegistries.f_256876_) {
            for (Built b : built(e)) {
                out.add(b.recipe());
            }
        }
        return out;
    }

    private List<IJeiGrindstoneRecipe> matching(ItemStack stack, boolean input) {
        List<IJeiGrindstoneRecipe> out = new ArrayList<>();
        if (!enchantable(stack)) {
            return out;
        }
        Object uid = uids.getUid(stack, UidContext.Recipe);
        IPlatformRecipeHelper helper = Services.PLATFORM.getRecipeHelper();
        // A plain stack keeps the queried stack's own enchantments out of the applicability check.
        ItemStack plain = new ItemStack(stack.m_41720_());
        // Only enchantments that can go on the plain item are built.
        for (Enchantment e : BuiltInRegistries.f_256876_) {
            // Enchantments failing the first test produce no recipes here, which matches built
            // caching them as empty.
            if (!e.m_6589_() && GrindstoneRecipeMakerInvoker.fso$canEnchant(helper, plain, e,
                    BuiltInRegistries.f_256876_.m_7981_(e))) {
                for (Built b : built(e)) {
                    if ((input ? b.inputs() : b.outputs()).contains(uid)) {
                        out.add(b.recipe());
                    }
                }
            }
        }
        return out;
    }

    /**
     * Generates the disenchant recipes for one enchantment through JEI's recipe maker, quietly, on a
     * cached grindstone menu. Returns an empty, uncached list while there is no local player.
     */
    private List<Built> built(Enchantment enchantment) {
        List<Built> cached = built.get(enchantment);
        if (cached != null) {
            return cached;
        }
        // Cached as empty for good without running the recipe maker.
        if (enchantment.m_6589_()) {
            built.put(enchantment, List.of());
            return List.of();
        }
        GrindstoneMenu grindstone = menu();
        // Not cached, so a later call can build once a local player exists.
        if (grindstone == null) {
            return List.of();
        }
        // Set before computing, so only() never pairs this thread with a stale enchantment.
        only = enchantment;
        computing = Thread.currentThread();
        List<IJeiGrindstoneRecipe> recipes;
        try {
            // toList consumes the stream inside the try. A stream consumed after the finally would
            // run with only already cleared.
            recipes = JeiQuietMenus.quietly(() -> GrindstoneRecipeMakerInvoker
                    .fso$disenchantRecipes(Services.PLATFORM.getRecipeHelper(), grindstone)
                    .toList());
        } finally {
            // Runs even if generation throws, so the restriction never outlives this call.
            computing = null;
            only = null;
        }
        List<Built> list = new ArrayList<>(recipes.size());
        for (IJeiGrindstoneRecipe r : recipes) {
            // Only the top inputs are recorded as inputs, so input queries match the top slot
            // alone.
            list.add(new Built(r, uidSet(r.getTopInputs()), uidSet(r.getOutputs())));
        }
        built.put(enchantment, list);
        return list;
    }

    private Set<Object> uidSet(List<ItemStack> stacks) {
        Set<Object> set = new HashSet<>();
        for (ItemStack stack : stacks) {
            set.add(uids.getUid(stack, UidContext.Recipe));
        }
        return set;
    }

    private GrindstoneMenu menu() {
        if (menu != null) {
            return menu;
        }
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return null;
        }
        // Created once with the first local player seen and reused for every later enchantment.
        return menu = new GrindstoneMenu(0, new Inventory(player));
    }
}

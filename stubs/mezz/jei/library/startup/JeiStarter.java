// Stand-in for JEI 15's start-up (mezz.jei.library.startup): plugins, ingredient list, recipe lists, search index.
package mezz.jei.library.startup;

import io.redspace.ironsspellbooks.jei.ArcaneAnvilJeiRecipe;
import io.redspace.ironsspellbooks.jei.ArcaneAnvilRecipeCategory;
import io.redspace.ironsspellbooks.jei.ArcaneAnvilRecipeMaker;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.advanced.ISimpleRecipeManagerPlugin;
import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;
import mezz.jei.api.recipe.vanilla.IJeiGrindstoneRecipe;
import mezz.jei.api.registration.IAdvancedRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.common.config.IIngredientFilterConfig;
import mezz.jei.common.platform.Services;
import mezz.jei.gui.ingredients.IngredientFilter;
import mezz.jei.gui.ingredients.ListElement;
import mezz.jei.gui.ingredients.ListElementInfo;
import mezz.jei.library.ingredients.IngredientManager;
import mezz.jei.library.ingredients.TypedIngredient;
import mezz.jei.library.plugins.vanilla.VanillaRecipeFactory;
import mezz.jei.library.plugins.vanilla.anvil.AnvilRecipeMaker;
import mezz.jei.library.plugins.vanilla.grindstone.GrindstoneRecipeMaker;
import mezz.jei.library.recipes.RecipeManager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A host makes one with the plugin class names it found and calls {@link #start()} once the client has a player. */
public final class JeiStarter implements IJeiRuntime, IAdvancedRegistration, IJeiHelpers {
    private static final Logger LOG = LoggerFactory.getLogger("JEI");
    private static JeiStarter runtime;

    private final List<IModPlugin> plugins = new ArrayList<>();
    private final IIngredientFilterConfig filterConfig;
    private final VanillaRecipeFactory recipeFactory = new VanillaRecipeFactory();
    private IngredientManager ingredientManager;
    private RecipeManager recipeManager;
    private IngredientFilter ingredientFilter;

    /** Keeps the named classes that are @JeiPlugin IModPlugins. */
    public JeiStarter(List<String> pluginClassNames, boolean searchAdvancedTooltips) {
        // Plugins come only from this name list, each made with its no-argument constructor; JEI
        // finds @JeiPlugin classes itself through the mod loader's annotation scan.
        for (String name : pluginClassNames) {
            try {
                Class<?> type = Class.forName(name);
                if (type.isAnnotationPresent(JeiPlugin.class) && IModPlugin.class.isAssignableFrom(type)) {
                    plugins.add((IModPlugin) type.getDeclaredConstructor().newInstance());
                } else {
                    LOG.warn("{} is not a @JeiPlugin IModPlugin, skipped", name);
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                LOG.error("JEI plugin {} could not be loaded", name, e);
            }
        }
        this.filterConfig = () -> searchAdvancedTooltips;
    }

    public JeiStarter(List<String> pluginClassNames) {
        this(pluginClassNames, false);
    }

    /** The last runtime started, as JEI's Internal keeps it. */
    public static JeiStarter runtime() {
        return runtime;
    }

    public List<IModPlugin> getPlugins() {
        return plugins;
    }

    public void start() {
        long t0 = System.nanoTime();
        runtime = this;
        boolean irons = ModList.get().isLoaded("irons_spellbooks");
        if (irons) {
            ItemRegistry.register();
        }
        // Ingredients come straight from the item and enchantment registries, not from the
        // plugins' registerIngredients calls as in JEI.
        ingredientManager = new IngredientManager(ingredientList());
        recipeManager = new RecipeManager(ingredientManager.getIngredientHelper(VanillaTypes.ITEM_STACK));
        recipeManager.addRecipes(RecipeTypes.ANVIL, AnvilRecipeMaker.getAnvilRecipes(recipeFactory, ingredientManager),
                r -> concat(r.getLeftInputs(), r.getRightInputs()), IJeiAnvilRecipe::getOutputs);
        recipeManager.addRecipes(RecipeTypes.GRINDSTONE,
                GrindstoneRecipeMaker.getGrindstoneRecipes(ingredientManager, Services.PLATFORM.getRecipeHelper()),
                r -> concat(r.getTopInputs(), r.getBottomInputs()), IJeiGrindstoneRecipe::getOutputs);
        if (irons) {
            recipeManager.addRecipes(ArcaneAnvilRecipeCategory.ARCANE_ANVIL_RECIPE_RECIPE_TYPE,
                    ArcaneAnvilRecipeMaker.getRecipes(recipeFactory, ingredientManager),
                    ArcaneAnvilJeiRecipe::getInputs, ArcaneAnvilJeiRecipe::getOutputs);
        }
        // Of JEI's plugin phases only registerAdvanced and then onRuntimeAvailable run here; the
        // subtype, ingredient, category, recipe and GUI registrations JEI calls first are skipped.
        for (IModPlugin plugin : plugins) {
            try {
                plugin.registerAdvanced(this);
            } catch (RuntimeException | LinkageError e) {
                LOG.error("JEI plugin {} failed in registerAdvanced", plugin.getPluginUid(), e);
            }
        }
        ingredientFilter = new IngredientFilter();
        for (ItemStack stack : ingredientManager.getAllItemStacks()) {
            ListElementInfo<ItemStack> info = new ListElementInfo<>(
                    new ListElement<>(new TypedIngredient<>(VanillaTypes.ITEM_STACK, stack)));
            ingredientFilter.add(stack, info.getTooltipStrings(filterConfig, ingredientManager));
        }
        for (IModPlugin plugin : plugins) {
            try {
                plugin.onRuntimeAvailable(this);
            } catch (RuntimeException | LinkageError e) {
                LOG.error("JEI plugin {} failed in onRuntimeAvailable", plugin.getPluginUid(), e);
            }
        }
        LOG.info("JEI started: {} ingredients ({} tooltips built), {} plugins, in {} ms",
                ingredientManager.getAllItemStacks().size(), ListElementInfo.built, plugins.size(),
                (System.nanoTime() - t0) / 1_000_000);
    }

    /** One default stack per item, then one enchanted book per enchantment level. */
    private static List<ItemStack> ingredientList() {
        // Only each item's default stack is listed, where JEI gathers stacks, variants included,
        // from the creative tabs.
        List<ItemStack> list = new ArrayList<>();
        for (Item item : BuiltInRegistries.f_257033_) {
            ItemStack stack = item.m_7968_();
            if (!stack.m_41619_()) {
                list.add(stack);
            }
        }
        for (Enchantment enchantment : BuiltInRegistries.f_256876_) {
            for (int level = 1; level <= enchantment.m_6586_(); level++) {
                list.add(EnchantedBookItem.m_41161_(new EnchantmentInstance(enchantment, level)));
            }
        }
        return list;
    }

    private static List<ItemStack> concat(List<ItemStack> a, List<ItemStack> b) {
        return Stream.concat(a.stream(), b.stream()).toList();
    }

    /** Recipes of the type that take the stack as an input (or give it as an output). */
    public <R> List<R> getRecipes(RecipeType<R> type, ItemStack stack, boolean asInput) {
        return recipeManager.getRecipes(type, stack, asInput);
    }

    @Override
    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    @Override
    public IngredientFilter getIngredientFilter() {
        return ingredientFilter;
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return ingredientManager;
    }

    @Override
    public VanillaRecipeFactory getVanillaRecipeFactory() {
        return recipeFactory;
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public <T> void addTypedRecipeManagerPlugin(RecipeType<T> recipeType, ISimpleRecipeManagerPlugin<T> plugin) {
        recipeManager.addPlugin(recipeType, plugin);
    }
}

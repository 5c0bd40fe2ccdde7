// Stand-in for JEI 15's RecipeManager (mezz.jei.library.recipes): recipe lists per type plus plugin feeds.
package mezz.jei.library.recipes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.IRecipeLookup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.advanced.ISimpleRecipeManagerPlugin;
import mezz.jei.library.ingredients.TypedIngredient;

import net.minecraft.world.item.ItemStack;

public class RecipeManager implements IRecipeManager {
    private record Recipes<R>(List<R> list, Function<R, List<ItemStack>> inputs, Function<R, List<ItemStack>> outputs) {}

    private final Map<RecipeType<?>, Recipes<?>> recipes = new HashMap<>();
    private final Map<RecipeType<?>, List<ISimpleRecipeManagerPlugin<?>>> plugins = new HashMap<>();
    private final IIngredientHelper<ItemStack> uids;

    public RecipeManager(IIngredientHelper<ItemStack> uids) {
        this.uids = uids;
    }

    /** Registers a type's own list with how to read each recipe's input and output stacks. */
    public <R> void addRecipes(RecipeType<R> type, List<R> list, Function<R, List<ItemStack>> inputs,
            Function<R, List<ItemStack>> outputs) {
        // A later call for the same type replaces its list, where JEI's runtime addRecipes appends
        // to what is there.
        recipes.put(type, new Recipes<>(List.copyOf(list), inputs, outputs));
    }

    public <R> void addPlugin(RecipeType<R> type, ISimpleRecipeManagerPlugin<R> plugin) {
        plugins.computeIfAbsent(type, k -> new ArrayList<>()).add(plugin);
    }

    @SuppressWarnings("unchecked")
    private <R> Recipes<R> own(RecipeType<R> type) {
        Recipes<R> own = (Recipes<R>) recipes.get(type);
        return own != null ? own : new Recipes<>(List.of(), r -> List.of(), r -> List.of());
    }

    @SuppressWarnings("unchecked")
    public <R> List<ISimpleRecipeManagerPlugin<R>> plugins(RecipeType<R> type) {
        return (List<ISimpleRecipeManagerPlugin<R>>) (List<?>) plugins.getOrDefault(type, List.of());
    }

    /** Every recipe of the type: the own list, then each plugin's. */
    @Override
    public <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> recipeType) {
        // Lookups return every stored recipe of the type; nothing here hides recipes the way JEI's
        // hideRecipes does.
        return () -> Stream.concat(own(recipeType).list().stream(),
                plugins(recipeType).stream().flatMap(p -> p.getAllRecipes().stream()));
    }

    /** Recipes of the type with the stack as an input (or output), matched on recipe uids, then the plugins'. */
    public <R> List<R> getRecipes(RecipeType<R> type, ItemStack stack, boolean asInput) {
        Object uid = uids.getUid(stack, UidContext.Recipe);
        Recipes<R> own = own(type);
        List<R> out = new ArrayList<>();
        for (R recipe : own.list()) {
            for (ItemStack s : (asInput ? own.inputs() : own.outputs()).apply(recipe)) {
                if (uid.equals(uids.getUid(s, UidContext.Recipe))) {
                    out.add(recipe);
                    break;
                }
            }
        }
        ITypedIngredient<ItemStack> typed = new TypedIngredient<>(VanillaTypes.ITEM_STACK, stack);
        for (ISimpleRecipeManagerPlugin<R> plugin : plugins(type)) {
            if (asInput && plugin.isHandledInput(typed)) {
                out.addAll(plugin.getRecipesForInput(typed));
            } else if (!asInput && plugin.isHandledOutput(typed)) {
                out.addAll(plugin.getRecipesForOutput(typed));
            }
        }
        return out;
    }
}

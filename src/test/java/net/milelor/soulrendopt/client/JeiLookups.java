/*
 * Dumps JEI's recipe lookups for the anvil, grindstone and arcane anvil types as sorted text, so
 * two launches can be compared line by line. main starts the game and writes lookups.txt in the
 * working folder: the menu broadcast count first, then the lookup lines. It then exits. For each
 * type, add gathers query stacks from every ingredient and every stack in that type's recipes,
 * keyed by UID. It asks JEI for the recipes that use each stack as input and as output.
 */
package net.milelor.soulrendopt.client;

import io.redspace.ironsspellbooks.jei.ArcaneAnvilRecipeCategory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.library.startup.JeiStarter;

import net.minecraft.client.main.Main;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** JEI's answers to recipe lookups as text; its main starts the game and writes them to lookups.txt. */
public final class JeiLookups {
    public static void main(String[] args) throws Exception {
        Main.start();
        // The broadcast count is always the first line of the file.
        List<String> lines = new ArrayList<>(List.of("broadcasts " + AbstractContainerMenu.broadcastCount()));
        lines.addAll(lookups());
        Files.write(Path.of("lookups.txt"), lines);
        System.exit(0);
    }

    /** Per type: plug-in count, then each ingredient and recipe stack looked up as input and output. */
    static List<String> lookups() {
        List<String> out = new ArrayList<>();
        add(out, "anvil", RecipeTypes.ANVIL, r -> List.of(r.getLeftInputs(), r.getRightInputs(), r.getOutputs()));
        add(out, "grindstone", RecipeTypes.GRINDSTONE,
                r -> List.of(r.getTopInputs(), r.getBottomInputs(), r.getOutputs()));
        add(out, "arcane", ArcaneAnvilRecipeCategory.ARCANE_ANVIL_RECIPE_RECIPE_TYPE,
                r -> List.of(r.getInputs(), r.getOutputs()));
        return out;
    }

    private static <R> void add(List<String> out, String name, RecipeType<R> type,
            Function<R, List<List<ItemStack>>> parts) {
        JeiStarter jei = JeiStarter.runtime();
        out.add("plugins " + name + " " + jei.getRecipeManager().plugins(type).size());
        // Keying by UID in a TreeMap merges stacks with equal UIDs and sorts the queries, so the
        // output order is the same between runs.
        Map<String, ItemStack> queries = new TreeMap<>();
        jei.getIngredientManager().getAllItemStacks().forEach(s -> queries.put(uid(s), s));
        jei.getRecipeManager().createRecipeLookup(type).get()
                .forEach(r -> parts.apply(r).forEach(l -> l.forEach(s -> queries.put(uid(s), s))));
        // A recipe as text: the UIDs of its parts, printed as nested lists by toString.
        Function<R, String> text = r -> parts.apply(r).stream().map(l -> l.stream().map(JeiLookups::uid).toList())
                .toList().toString();
        queries.forEach((q, stack) -> {
            for (boolean in : new boolean[] {true, false}) {
                // Sorting makes the text independent of JEI's result order; a query with no
                // recipes in that direction writes no line.
                List<String> found = jei.getRecipes(type, stack, in).stream().map(text).sorted().toList();
                if (!found.isEmpty()) out.add(name + (in ? " in " : " out ") + q + " " + found);
            }
        });
    }

    static String uid(ItemStack stack) {
        return JeiStarter.runtime().getIngredientManager().getIngredientHelper(VanillaTypes.ITEM_STACK)
                .getUid(stack, UidContext.Recipe).toString();
    }
}

// Stand-in for KubeJS's RecipesEventJS (dev.latvian.mods.kubejs.recipe): the server recipe event scripts edit.
package dev.latvian.mods.kubejs.recipe;

import dev.latvian.mods.kubejs.bindings.event.ServerEvents;
import dev.latvian.mods.kubejs.event.EventJS;
import dev.latvian.mods.kubejs.recipe.filter.RecipeFilter;
import dev.latvian.mods.kubejs.script.ScriptType;

import java.util.List;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipesEventJS extends EventJS {
    private static final Logger LOG = LoggerFactory.getLogger("KubeJS");

    public final List<RecipeJS> originalRecipes;
    public int removedCount;

    public RecipesEventJS(List<RecipeJS> recipes) {
        this.originalRecipes = List.copyOf(recipes);
    }

    /** The recipes still in place that the filter accepts. */
    public Stream<RecipeJS> recipeStream(RecipeFilter filter) {
        return originalRecipes.stream().filter(r -> !r.removed && filter.test(r));
    }

    public void remove(RecipeFilter filter) {
        recipeStream(filter).forEach(r -> {
            r.removed = true;
            removedCount++;
        });
    }

    /** Runs the server scripts' recipe handlers; returns the recipes left. */
    public List<RecipeJS> post() {
        long t0 = System.nanoTime();
        ServerEvents.RECIPES.post(ScriptType.SERVER, this);
        // The kept list is only returned; KubeJS itself writes the changed recipes back into the
        // game's recipe manager.
        List<RecipeJS> kept = originalRecipes.stream().filter(r -> !r.removed).toList();
        LOG.info("Recipe event: {} recipes, {} removed, in {} ms", originalRecipes.size(), removedCount,
                (System.nanoTime() - t0) / 1_000_000);
        return kept;
    }
}

// Stand-in for KubeJS's RecipeFilter (dev.latvian.mods.kubejs.recipe.filter).
package dev.latvian.mods.kubejs.recipe.filter;

import dev.latvian.mods.kubejs.recipe.RecipeJS;

public interface RecipeFilter {
    boolean test(RecipeJS recipe);
}

// Stand-in for KubeJS's OutputFilter (dev.latvian.mods.kubejs.recipe.filter): recipes with a matching output.
package dev.latvian.mods.kubejs.recipe.filter;

import dev.latvian.mods.kubejs.recipe.RecipeJS;
import dev.latvian.mods.kubejs.recipe.ReplacementMatch;

public class OutputFilter implements RecipeFilter {
    private final ReplacementMatch match;

    public OutputFilter(ReplacementMatch match) {
        this.match = match;
    }

    @Override
    public boolean test(RecipeJS recipe) {
        return recipe.hasOutput(match);
    }
}

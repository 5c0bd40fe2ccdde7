// Stand-in for KubeJS's ReplacementMatch (dev.latvian.mods.kubejs.recipe): what a recipe filter matches.
package dev.latvian.mods.kubejs.recipe;

public interface ReplacementMatch {
}

/*
 * An accessor interface; callers cast an OutputFilter to it to read the filter's match field.
 */
package net.milelor.soulrendopt.mixin.kubejs;

import dev.latvian.mods.kubejs.recipe.ReplacementMatch;
import dev.latvian.mods.kubejs.recipe.filter.OutputFilter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes {@link OutputFilter}'s private {@link ReplacementMatch} to {@link RecipesEventJSMixin}. */
@Mixin(value = OutputFilter.class, remap = false)
public interface OutputFilterAccessor {

    /**
     * Mixin generates the body, which returns the filter's field as stored.
     */
    @Accessor("match")
    ReplacementMatch fso$match();
}

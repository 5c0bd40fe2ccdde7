/*
 * Caches tooltip search strings for item-stack list entries in JeiCache, keyed by the stack and
 * the advanced-tooltips flag. A miss computes through JEI and stores the result; a hit returns the
 * stored set. On a hit while JeiCache.recording() is true, a recompute callback is also registered
 * for the key.
 */
package net.milelor.soulrendopt.mixin.jei;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.Set;

import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.common.config.IIngredientFilterConfig;
import mezz.jei.gui.ingredients.IListElement;
import mezz.jei.gui.ingredients.ListElementInfo;

import net.milelor.soulrendopt.client.JeiCache;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/** Memoizes {@link ListElementInfo#getTooltipStrings} for item stack entries in {@link JeiCache}. */
@Mixin(value = ListElementInfo.class, remap = false)
public abstract class ListElementInfoMixin {

    @Shadow
    @Final
    private IListElement<?> element;

    @WrapMethod(method = "getTooltipStrings(Lmezz/jei/common/config/IIngredientFilterConfig;Lmezz/jei/api/runtime/IIngredientManager;)Ljava/util/Set;")
    private Set<String> fso$cachedTooltip(IIngredientFilterConfig config, IIngredientManager ingredientManager,
            Operation<Set<String>> original) {
        // Non-item ingredients, and any call while bypass is set, are computed fresh every time
        // and never stored.
        if (JeiCache.bypass || !(this.element.getTypedIngredient().getIngredient() instanceof ItemStack stack)) {
            return original.call(config, ingredientManager);
        }
        // The advanced flag is part of the key, so toggling it does not return strings built for
        // the other mode.
        String key = JeiCache.key(stack, config.getSearchAdvancedTooltips());
        Set<String> cached = JeiCache.lookup(key);
        // Null means no entry yet; the first call for a key always runs JEI's computation.
        if (cached == null) {
            Set<String> strings = original.call(config, ingredientManager);
            JeiCache.store(key, strings);
            return strings;
        }
        // When recording, hand JeiCache a way to recompute the strings for this key.
        if (JeiCache.recording()) {
            ListElementInfo<?> self = (ListElementInfo<?>) (Object) this;
            // The callback calls the public method again, so it re-enters this wrapper rather than
            // the original body.
            JeiCache.record(key, () -> self.getTooltipStrings(config, ingredientManager));
        }
        return cached;
    }
}

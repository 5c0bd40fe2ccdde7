/*
 * Splits JEI's anvil recipe building into two modes, switched by JeiLazyAnvil.computing(). In the
 * normal pass, book-enchantment recipes come back empty while repair recipes are built as usual.
 * While computing, the reverse holds: repair recipes are dropped, and the book-enchantment pass
 * may read one enchantment and a chosen item collection in place of the whole registry and every
 * item stack.
 */
package net.milelor.soulrendopt.mixin.jei;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Collection;
import java.util.stream.Stream;

import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.common.platform.IPlatformRegistry;
import mezz.jei.library.plugins.vanilla.anvil.AnvilRecipeMaker;

import net.milelor.soulrendopt.client.jei.JeiLazyAnvil;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Defers JEI's book-enchantment anvil recipes until {@link JeiLazyAnvil} computes them.
 *
 * <p>While computing, repair recipes are skipped, and the enchantment and ingredient sources
 * can be narrowed to what {@link JeiLazyAnvil} supplies.
 */
@Mixin(value = AnvilRecipeMaker.class, remap = false)
public abstract class AnvilLazyMixin {

    /** Book-enchantment recipes are only produced while {@link JeiLazyAnvil} is computing. */
    @WrapMethod(method = "getBookEnchantmentRecipes()Ljava/util/stream/Stream;")
    private Stream<IJeiAnvilRecipe> fso$lazy(Operation<Stream<IJeiAnvilRecipe>> original) {
        // Returning an empty stream skips the original body entirely, so the two wrapped calls
        // inside getBookEnchantmentRecipes run only while computing.
        return JeiLazyAnvil.computing() ? original.call() : Stream.empty();
    }

    /**
     * Targets only the getRepairRecipes call inside the no-argument getAnvilRecipes, leaving the
     * rest of that method as it is.
     */
    @WrapOperation(method = "getAnvilRecipes()Ljava/util/List;",
            at = @At(value = "INVOKE", target = "Lmezz/jei/library/plugins/vanilla/anvil/AnvilRecipeMaker;getRepairRecipes()Ljava/util/stream/Stream;"))
    private Stream<IJeiAnvilRecipe> fso$repairOnce(AnvilRecipeMaker maker,
            Operation<Stream<IJeiAnvilRecipe>> original) {
        // While computing, this yields no repair recipes; outside computing, the original call
        // runs unchanged.
        return JeiLazyAnvil.computing() ? Stream.empty() : original.call(maker);
    }

    @WrapOperation(method = "getBookEnchantmentRecipes()Ljava/util/stream/Stream;",
            at = @At(value = "INVOKE", target = "Lmezz/jei/common/platform/IPlatformRegistry;getValues()Ljava/util/stream/Stream;"))
    private Stream<?> fso$onlyEnchantment(IPlatformRegistry<?> registry, Operation<Stream<?>> original) {
        // Not gated on computing() here, but this code is reached only when fso$lazy lets the body
        // run.
        Object only = JeiLazyAnvil.onlyEnchantment();
        // For example, a non-null value turns the registry walk into a one-element stream, so book
        // recipes are made for that single enchantment; null keeps every registered value.
        return only != null ? Stream.of(only) : original.call(registry);
    }

    @WrapOperation(method = "getBookEnchantmentRecipes()Ljava/util/stream/Stream;",
            at = @At(value = "INVOKE", target = "Lmezz/jei/api/runtime/IIngredientManager;getAllItemStacks()Ljava/util/Collection;"))
    private Collection<ItemStack> fso$onlyIngredients(IIngredientManager ingredients,
            Operation<Collection<ItemStack>> original) {
        // A non-null collection replaces every item stack JEI knows, so recipes are tried only
        // against it.
        Collection<ItemStack> only = JeiLazyAnvil.onlyIngredients();
        // Null falls back to the full list from the ingredient manager.
        return only != null ? only : original.call(ingredients);
    }
}

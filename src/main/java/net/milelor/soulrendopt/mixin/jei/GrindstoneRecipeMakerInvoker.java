/*
 * Lets this mod call two private static methods of JEI's GrindstoneRecipeMaker through static
 * stubs, passing the same arguments those methods take.
 */
package net.milelor.soulrendopt.mixin.jei;

import java.util.stream.Stream;

import mezz.jei.api.recipe.vanilla.IJeiGrindstoneRecipe;
import mezz.jei.common.platform.IPlatformRecipeHelper;
import mezz.jei.library.plugins.vanilla.grindstone.GrindstoneRecipeMaker;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes {@link GrindstoneRecipeMaker}'s private disenchant helpers. */
@Mixin(value = GrindstoneRecipeMaker.class, remap = false)
public interface GrindstoneRecipeMakerInvoker {

    /**
     * Returns the disenchant recipes JEI derives for the given GrindstoneMenu through the platform
     * helper.
     */
    @Invoker("getDisenchantRecipes")
    static Stream<IJeiGrindstoneRecipe> fso$disenchantRecipes(IPlatformRecipeHelper platformRecipeHelper, GrindstoneMenu menu) {
        // Mixin replaces this body when it applies the invoker, so the throw is reached only if
        // that did not happen.
        throw new AssertionError();
    }

    /**
     * Gives access to JEI's own test of whether the enchantment, with its id, applies to the
     * stack.
     */
    @Invoker("canEnchant")
    static boolean fso$canEnchant(IPlatformRecipeHelper platformRecipeHelper, ItemStack itemStack, Enchantment enchantment, ResourceLocation id) {
        throw new AssertionError();
    }
}

// Stand-in for Iron's Spellbooks' ArcaneAnvilRecipeMaker (io.redspace.ironsspellbooks.jei): imbue and upgrade recipes.
package io.redspace.ironsspellbooks.jei;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.item.UpgradeOrbTypeData;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import mezz.jei.api.runtime.IIngredientManager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ArcaneAnvilRecipeMaker {
    private ArcaneAnvilRecipeMaker() {
    }

    public static List<ArcaneAnvilJeiRecipe> getRecipes(IVanillaRecipeFactory vanillaRecipeFactory,
            IIngredientManager ingredientManager) {
        JeiPlugin.ItemFinder finder = new JeiPlugin.ItemFinder(ingredientManager.getAllItemStacks());
        // Joins only imbue and upgrade recipes, whereas Iron's Spellbooks also lists
        // scroll-merging recipes.
        return Stream.concat(getImbueRecipes(finder), getUpgradeRecipes(finder)).toList();
    }

    /** One per imbueable item; the spell is left open (null). */
    private static Stream<ArcaneAnvilJeiRecipe> getImbueRecipes(JeiPlugin.ItemFinder finder) {
        return finder.imbueable().stream().map(item -> new ArcaneAnvilJeiRecipe(item, (AbstractSpell) null));
    }

    /** Each orb on each upgradeable item, grouped by orb. */
    private static Stream<ArcaneAnvilJeiRecipe> getUpgradeRecipes(JeiPlugin.ItemFinder finder) {
        List<ArcaneAnvilJeiRecipe> out = new ArrayList<>();
        for (Item orb : BuiltInRegistries.f_257033_) {
            ItemStack stack = orb.m_7968_();
            if (UpgradeOrbTypeData.has(stack)) {
                for (Item target : finder.upgradeable()) {
                    out.add(new ArcaneAnvilJeiRecipe(target, orb));
                }
            }
        }
        return out.stream();
    }
}

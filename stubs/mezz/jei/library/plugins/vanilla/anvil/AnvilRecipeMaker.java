// Stand-in for JEI 15's AnvilRecipeMaker (mezz.jei.library.plugins.vanilla.anvil): repair and book-enchanting recipes.
package mezz.jei.library.plugins.vanilla.anvil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.common.platform.IPlatformRecipeHelper;
import mezz.jei.common.platform.Services;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public final class AnvilRecipeMaker {
    private final IVanillaRecipeFactory vanillaRecipeFactory;
    private final IIngredientManager ingredientManager;

    private AnvilRecipeMaker(IVanillaRecipeFactory vanillaRecipeFactory, IIngredientManager ingredientManager) {
        this.vanillaRecipeFactory = vanillaRecipeFactory;
        this.ingredientManager = ingredientManager;
    }

    public static List<IJeiAnvilRecipe> getAnvilRecipes(IVanillaRecipeFactory vanillaRecipeFactory,
            IIngredientManager ingredientManager) {
        return new AnvilRecipeMaker(vanillaRecipeFactory, ingredientManager).getAnvilRecipes();
    }

    private List<IJeiAnvilRecipe> getAnvilRecipes() {
        return Stream.concat(this.getRepairRecipes(), this.getBookEnchantmentRecipes()).toList();
    }

    /** Each damaged tool repaired with its repair material (a quarter back), and two damaged copies combined. */
    Stream<IJeiAnvilRecipe> getRepairRecipes() {
        Collection<ItemStack> all = ingredientManager.getAllItemStacks();
        List<IJeiAnvilRecipe> out = new ArrayList<>();
        for (ItemStack stack : all) {
            if (!stack.m_41763_()) {
                continue;
            }
            int max = stack.m_41776_();
            int damage = max * 3 / 4;
            List<ItemStack> materials = new ArrayList<>();
            for (ItemStack material : all) {
                if (stack.m_41720_().m_6832_(stack, material)) {
                    materials.add(material);
                }
            }
            if (!materials.isEmpty()) {
                out.add(vanillaRecipeFactory.createAnvilRecipe(damaged(stack, damage), materials,
                        List.of(damaged(stack, damage - Math.min(damage, max / 4)))));
            }
            // Two copies: the durability both have left plus 12% of the maximum.
            int left = 2 * (max - damage) + max * 12 / 100;
            out.add(vanillaRecipeFactory.createAnvilRecipe(damaged(stack, damage), List.of(damaged(stack, damage)),
                    List.of(damaged(stack, Math.max(0, max - left)))));
        }
        return out.stream();
    }

    /** Each enchantable item with each enchantment that can go on it, at each level; a book becomes that book. */
    Stream<IJeiAnvilRecipe> getBookEnchantmentRecipes() {
        IPlatformRecipeHelper helper = Services.PLATFORM.getRecipeHelper();
        List<Enchantment> enchantments = Services.PLATFORM.getRegistry(Registries.f_256762_).getValues().toList();
        Collection<ItemStack> stacks = ingredientManager.getAllItemStacks();
        List<IJeiAnvilRecipe> out = new ArrayList<>();
        for (ItemStack stack : stacks) {
            if (!stack.m_41792_()) {
                continue;
            }
            boolean book = stack.m_150930_(Items.f_42517_);
            for (Enchantment enchantment : enchantments) {
                if (!book && !helper.canEnchant(enchantment, stack)) {
                    continue;
                }
                // One recipe per level here, where JEI makes one recipe per item and enchantment
                // that lists every level's book with its paired output.
                for (int level = 1; level <= enchantment.m_6586_(); level++) {
                    ItemStack output;
                    if (book) {
                        output = EnchantedBookItem.m_41161_(new EnchantmentInstance(enchantment, level));
                    } else {
                        output = stack.m_41777_();
                        output.m_41663_(enchantment, level);
                    }
                    ItemStack enchantedBook = EnchantedBookItem.m_41161_(new EnchantmentInstance(enchantment, level));
                    out.add(vanillaRecipeFactory.createAnvilRecipe(stack, List.of(enchantedBook), List.of(output)));
                }
            }
        }
        return out.stream();
    }

    private static ItemStack damaged(ItemStack stack, int damage) {
        ItemStack copy = stack.m_41777_();
        copy.m_41721_(damage);
        return copy;
    }
}

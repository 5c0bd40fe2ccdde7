// Stand-in for JEI 15's IngredientManager (mezz.jei.library.ingredients): the item stack ingredient list.
package mezz.jei.library.ingredients;

import java.util.Collection;
import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.runtime.IIngredientManager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class IngredientManager implements IIngredientManager {
    /** Item id, then the NBT when there is some (an empty tag counts as none). */
    private static final IIngredientHelper<ItemStack> ITEM_HELPER = (stack, context) -> {
        // The whole NBT joins the uid here, where JEI adds only what a subtype interpreter
        // reports.
        CompoundTag tag = stack.m_41783_();
        String id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
        return tag == null || tag.m_128456_() ? id : id + tag;
    };

    private final List<ItemStack> stacks;

    public IngredientManager(List<ItemStack> stacks) {
        this.stacks = List.copyOf(stacks);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> Collection<V> getAllIngredients(IIngredientType<V> ingredientType) {
        // Other types give an empty list here; JEI keeps every registered type.
        return ingredientType == VanillaTypes.ITEM_STACK ? (Collection<V>) stacks : List.of();
    }

    @Override
    public Collection<ItemStack> getAllItemStacks() {
        return stacks;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> IIngredientHelper<V> getIngredientHelper(IIngredientType<V> ingredientType) {
        if (ingredientType != VanillaTypes.ITEM_STACK) {
            throw new IllegalArgumentException("unknown ingredient type " + ingredientType.getIngredientClass());
        }
        return (IIngredientHelper<V>) ITEM_HELPER;
    }
}

// Stand-in for KubeJS's RecipeJS (dev.latvian.mods.kubejs.recipe): one recipe as scripts see it.
package dev.latvian.mods.kubejs.recipe;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class RecipeJS {
    public final ResourceLocation id;
    public final List<ItemStack> outputs;
    public boolean removed;

    public RecipeJS(ResourceLocation id, List<ItemStack> outputs) {
        this.id = id;
        this.outputs = List.copyOf(outputs);
    }

    public boolean hasOutput(ReplacementMatch match) {
        if (match instanceof ItemMatch items) {
            for (ItemStack output : outputs) {
                if (items.contains(output)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}

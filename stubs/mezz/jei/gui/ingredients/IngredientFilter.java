// Stand-in for JEI 15's IngredientFilter (mezz.jei.gui.ingredients): searches the indexed item list.
package mezz.jei.gui.ingredients;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import mezz.jei.api.runtime.IIngredientFilter;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Each space-separated word must match: "@word" the mod id, "&word" the item id, any other word
 * (a leading # $ % ^ dropped) one of the entry's tooltip strings.
 */
public class IngredientFilter implements IIngredientFilter {
    private record Entry(ItemStack stack, Set<String> strings) {}

    private final List<Entry> index = new ArrayList<>();
    private String filterText = "";

    public void add(ItemStack stack, Set<String> tooltipStrings) {
        index.add(new Entry(stack, tooltipStrings));
    }

    @Override
    public void setFilterText(String filterText) {
        this.filterText = filterText.trim().toLowerCase(Locale.ROOT);
    }

    @Override
    public List<ItemStack> getFilteredItemStacks() {
        // Quotes, | and a leading - get no special meaning here, unlike JEI's search.
        String[] words = filterText.isEmpty() ? new String[0] : filterText.split("\\s+");
        List<ItemStack> out = new ArrayList<>();
        for (Entry e : index) {
            if (matches(e.stack(), e.strings(), words)) {
                out.add(e.stack());
            }
        }
        return out;
    }

    private static boolean matches(ItemStack stack, Set<String> strings, String[] words) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        for (String word : words) {
            char prefix = word.charAt(0);
            String rest = word.substring(1);
            boolean ok;
            if (prefix == '@') {
                ok = id.m_135827_().contains(rest);
            } else if (prefix == '&') {
                ok = id.toString().contains(rest);
            } else {
                // $, % and ^ words match tooltip text here, where JEI searches tags, creative tabs
                // and colours with them.
                String text = "#$%^".indexOf(prefix) >= 0 ? rest : word;
                ok = strings.stream().anyMatch(s -> s.contains(text));
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }
}

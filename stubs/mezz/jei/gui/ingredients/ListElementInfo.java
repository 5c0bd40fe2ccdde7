// Stand-in for JEI 15's ListElementInfo (mezz.jei.gui.ingredients): an entry's search strings.
package mezz.jei.gui.ingredients;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.common.config.IIngredientFilterConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class ListElementInfo<V> {
    /** Item tooltips built so far (this method's own body). */
    public static int built;
    private final IListElement<V> element;

    public ListElementInfo(IListElement<V> element) {
        this.element = element;
    }

    /** Lower-cased tooltip lines; advanced search adds the item id, as an advanced tooltip shows it. */
    public Set<String> getTooltipStrings(IIngredientFilterConfig config, IIngredientManager ingredientManager) {
        ITypedIngredient<V> typed = element.getTypedIngredient();
        Set<String> strings = new HashSet<>();
        // Other ingredient types give just their uid, where JEI uses their rendered tooltip.
        if (!(typed.getIngredient() instanceof ItemStack stack)) {
            Object uid = ingredientManager.getIngredientHelper(typed.getType())
                    .getUid(typed.getIngredient(), UidContext.Ingredient);
            strings.add(String.valueOf(uid).toLowerCase(Locale.ROOT));
            return strings;
        }
        built++;
        for (Component line : stack.m_41651_(Minecraft.m_91087_().f_91074_, TooltipFlag.f_256752_)) {
            strings.add(line.getString().toLowerCase(Locale.ROOT));
        }
        // Advanced search just adds the id here, where JEI renders the tooltip with the advanced
        // flag.
        if (config.getSearchAdvancedTooltips()) {
            strings.add(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString());
        }
        strings.remove("");
        return strings;
    }
}

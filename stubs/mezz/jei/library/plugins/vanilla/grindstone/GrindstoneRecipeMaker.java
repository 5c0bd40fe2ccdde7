// Stand-in for JEI 15's GrindstoneRecipeMaker (mezz.jei.library.plugins.vanilla.grindstone): disenchanting recipes.
package mezz.jei.library.plugins.vanilla.grindstone;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import mezz.jei.api.recipe.vanilla.IJeiGrindstoneRecipe;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.common.platform.IPlatformRecipeHelper;
import mezz.jei.common.platform.IPlatformRegistry;
import mezz.jei.common.platform.Services;
import mezz.jei.library.plugins.vanilla.VanillaRecipeFactory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GrindstoneRecipeMaker {
    private static final Logger LOG = LoggerFactory.getLogger("JEI");

    private GrindstoneRecipeMaker() {
    }

    /** Needs the local player for the grindstone menu; none yet gives no recipes. */
    public static List<IJeiGrindstoneRecipe> getGrindstoneRecipes(IIngredientManager ingredientManager,
            IPlatformRecipeHelper platformRecipeHelper) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return List.of();
        }
        GrindstoneMenu menu = new GrindstoneMenu(0, new Inventory(player));
        return getDisenchantRecipes(platformRecipeHelper, menu).toList();
    }

    /** Each non-curse enchantment at each level on each item it fits, and what the grindstone makes of it. */
    private static Stream<IJeiGrindstoneRecipe> getDisenchantRecipes(IPlatformRecipeHelper platformRecipeHelper,
            GrindstoneMenu menu) {
        IPlatformRegistry<Enchantment> registry = Services.PLATFORM.getRegistry(Registries.f_256762_);
        List<Enchantment> enchantments = registry.getValues().toList();
        List<IJeiGrindstoneRecipe> out = new ArrayList<>();
        for (Enchantment enchantment : enchantments) {
            if (enchantment.m_6589_()) {
                continue;
            }
            ResourceLocation id = registry.getRegistryKey(enchantment).orElse(null);
            for (int level = 1; level <= enchantment.m_6586_(); level++) {
                // Walks every registered item and ignores ingredientManager, where JEI takes the
                // candidates from its ingredient list.
                for (Item item : BuiltInRegistries.f_257033_) {
                    ItemStack enchanted = new ItemStack(item);
                    if (!canEnchant(platformRecipeHelper, enchanted, enchantment, id)) {
                        continue;
                    }
                    enchanted.m_41663_(enchantment, level);
                    menu.m_38853_(0).m_5852_(enchanted);
                    ItemStack result = menu.m_38853_(2).m_7993_().m_41777_();
                    out.add(new VanillaRecipeFactory.GrindstoneRecipe(List.of(enchanted), List.of(), List.of(result)));
                }
            }
        }
        return out.stream();
    }

    private static boolean canEnchant(IPlatformRecipeHelper platformRecipeHelper, ItemStack itemStack,
            Enchantment enchantment, ResourceLocation id) {
        try {
            return platformRecipeHelper.canEnchant(enchantment, itemStack);
        } catch (RuntimeException e) {
            LOG.error("Failed to check if {} can be enchanted with {}", itemStack, id, e);
            return false;
        }
    }
}

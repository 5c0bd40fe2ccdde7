// Stand-in for Iron's Spellbooks' JeiPlugin (io.redspace.ironsspellbooks.jei): its ItemFinder of arcane anvil items.
package io.redspace.ironsspellbooks.jei;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike Iron's Spellbooks' plugin, this class implements no JEI plugin interface and registers
 * nothing; it only holds the item finder.
 */
public class JeiPlugin {
    /** Weapons (damageable, with main-hand attributes) take a spell; armour (armour-slot attributes) takes orbs. */
    static final class ItemFinder {
        private final Set<Item> imbueable = new LinkedHashSet<>();
        private final Set<Item> upgradeable = new LinkedHashSet<>();

        ItemFinder(Collection<ItemStack> stacks) {
            for (ItemStack stack : stacks) {
                if (stack.m_41763_() && !stack.m_41638_(EquipmentSlot.MAINHAND).isEmpty()) {
                    imbueable.add(stack.m_41720_());
                }
                for (EquipmentSlot slot : EquipmentSlot.values()) {
                    if (slot != EquipmentSlot.MAINHAND && slot != EquipmentSlot.OFFHAND
                            && !stack.m_41638_(slot).isEmpty()) {
                        upgradeable.add(stack.m_41720_());
                    }
                }
            }
        }

        Set<Item> imbueable() {
            return imbueable;
        }

        Set<Item> upgradeable() {
            return upgradeable;
        }
    }
}

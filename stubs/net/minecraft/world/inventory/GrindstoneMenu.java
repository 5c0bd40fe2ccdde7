// Stand-in for Minecraft 1.20.1's GrindstoneMenu (net.minecraft.world.inventory): two inputs, a disenchanted output.
package net.minecraft.world.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public class GrindstoneMenu extends AbstractContainerMenu {
    private final Container repairSlots = new SimpleContainer(2) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            GrindstoneMenu.this.m_6199_(this);
        }
    };
    private final Container resultSlots = new SimpleContainer(1);

    public GrindstoneMenu(int containerId, Inventory inventory) {
        super(containerId);
        m_38897_(new Slot(repairSlots, 0, 49, 19));
        m_38897_(new Slot(repairSlots, 1, 49, 40));
        m_38897_(new Slot(resultSlots, 0, 129, 34));
    }

    @Override
    public void m_6199_(Container container) {
        if (container == repairSlots) {
            resultSlots.m_6836_(0, result(repairSlots.m_8020_(0), repairSlots.m_8020_(1)));
        }
        super.m_6199_(container);
    }

    /**
     * Two matching inputs yield the top stack with non-curses removed, without Minecraft's
     * durability merging or repair-cost reset.
     */
    private static ItemStack result(ItemStack top, ItemStack bottom) {
        if (!top.m_41619_() && !bottom.m_41619_()) {
            return top.m_150930_(bottom.m_41720_()) ? strip(top) : ItemStack.f_41583_;
        }
        ItemStack input = top.m_41619_() ? bottom : top;
        return input.m_41619_() || EnchantmentHelper.m_44831_(input).isEmpty() ? ItemStack.f_41583_ : strip(input);
    }

    private static ItemStack strip(ItemStack input) {
        Map<Enchantment, Integer> curses = new LinkedHashMap<>();
        EnchantmentHelper.m_44831_(input).forEach((enchantment, level) -> {
            if (enchantment.m_6589_()) {
                curses.put(enchantment, level);
            }
        });
        if (curses.isEmpty() && input.m_150930_(Items.f_42690_)) {
            return new ItemStack(Items.f_42517_, input.m_41613_());
        }
        ItemStack out = input.m_41777_();
        EnchantmentHelper.m_44865_(curses, out);
        return out;
    }
}

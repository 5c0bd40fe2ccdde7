// Stand-in for Iron's Spellbooks' UpgradeOrbTypeData (io.redspace.ironsspellbooks.item): an orb's upgrade type on its stack.
package io.redspace.ironsspellbooks.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class UpgradeOrbTypeData {
    private static final String KEY = "ISB_UpgradeOrbType";

    private UpgradeOrbTypeData() {
    }

    public static boolean has(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_(KEY);
    }

    public static void set(ItemStack stack, String upgradeType) {
        stack.m_41784_().m_128359_(KEY, upgradeType);
    }
}

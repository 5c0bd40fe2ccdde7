// Stand-in for Iron's Spellbooks' ItemRegistry (io.redspace.ironsspellbooks.registries): the scroll and two upgrade orbs.
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.item.UpgradeOrbTypeData;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Writes three items straight into the item registry when register() runs, whereas Iron's
 * Spellbooks uses Forge deferred registers; until then every supplier throws.
 */
public final class ItemRegistry {
    private static final Map<String, Item> ITEMS = new HashMap<>();

    public static final Supplier<Item> SCROLL = () -> get("scroll");
    public static final Supplier<Item> FIRE_UPGRADE_ORB = () -> get("fire_upgrade_orb");
    public static final Supplier<Item> ICE_UPGRADE_ORB = () -> get("ice_upgrade_orb");

    private ItemRegistry() {
    }

    /** Registers the items in BuiltInRegistries.ITEM once; later calls do nothing. */
    public static synchronized void register() {
        if (!ITEMS.isEmpty()) {
            return;
        }
        add("scroll", new Item(new Item.Properties()));
        add("fire_upgrade_orb", orb("irons_spellbooks:fire_spell_power"));
        add("ice_upgrade_orb", orb("irons_spellbooks:ice_spell_power"));
    }

    private static Item orb(String upgradeType) {
        return new Item(new Item.Properties()) {
            @Override
            public ItemStack m_7968_() {
                ItemStack stack = super.m_7968_();
                UpgradeOrbTypeData.set(stack, upgradeType);
                return stack;
            }
        };
    }

    private static void add(String path, Item item) {
        ITEMS.put(path, Registry.m_122965_(BuiltInRegistries.f_257033_,
                ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path), item));
    }

    private static synchronized Item get(String path) {
        Item item = ITEMS.get(path);
        if (item == null) {
            throw new IllegalStateException("irons_spellbooks:" + path + " is not registered yet");
        }
        return item;
    }
}

// Stand-in for Minecraft 1.20.1's ArmorItem (net.minecraft.world.item): armour points in its slot.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Takes a slot, defense and repair item rather than an armour material, and adds only armour
 * points, without Minecraft's toughness or knockback-resistance modifiers.
 */
public class ArmorItem extends Item {
    private final EquipmentSlot slot;
    private final Multimap<Attribute, AttributeModifier> modifiers;
    private final Item repairItem;

    public ArmorItem(EquipmentSlot slot, int defense, Item repairItem, Item.Properties properties) {
        super(properties);
        this.repairItem = repairItem;
        this.slot = slot;
        UUID id = UUID.nameUUIDFromBytes(("fso:armor_" + slot).getBytes(StandardCharsets.UTF_8));
        this.modifiers = ImmutableMultimap.of(Attributes.f_22284_,
                new AttributeModifier(id, "Armor modifier", defense, AttributeModifier.Operation.ADDITION));
    }

    public EquipmentSlot m_40402_() {
        return slot;
    }

    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repair) {
        return repair.m_150930_(repairItem);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == this.slot ? modifiers : super.m_7167_(slot);
    }
}

// Stand-in for Minecraft 1.20.1's TieredItem (net.minecraft.world.item): a tool with main-hand attack modifiers.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class TieredItem extends Item {
    /**
     * Minecraft uses fixed UUIDs from Item for these modifiers and names a sword's modifiers
     * "Weapon modifier"; here both get name-based UUIDs and "Tool modifier".
     */
    private static final UUID DAMAGE_ID = UUID.nameUUIDFromBytes("fso:attack_damage".getBytes(StandardCharsets.UTF_8));
    private static final UUID SPEED_ID = UUID.nameUUIDFromBytes("fso:attack_speed".getBytes(StandardCharsets.UTF_8));
    private final Multimap<Attribute, AttributeModifier> modifiers;
    private final Item repairItem;

    public TieredItem(double attackDamage, double attackSpeed, Item repairItem, Item.Properties properties) {
        super(properties);
        this.repairItem = repairItem;
        this.modifiers = ImmutableMultimap.of(
                Attributes.f_22281_, new AttributeModifier(DAMAGE_ID, "Tool modifier", attackDamage, AttributeModifier.Operation.ADDITION),
                Attributes.f_22283_, new AttributeModifier(SPEED_ID, "Tool modifier", attackSpeed, AttributeModifier.Operation.ADDITION));
    }

    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repair) {
        return repair.m_150930_(repairItem);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? modifiers : super.m_7167_(slot);
    }
}

package net.milelor.soulrendopt.mixin.client;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.milelor.soulrendopt.client.AttributeTooltips;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Skips vanilla's attribute-modifier pass in the tooltip while {@link AttributeTooltips#skipVanilla}
 * is set, since Attributes Lib deletes that section and writes its own.
 */
@Mixin(ItemStack.class)
public abstract class ItemStackTooltipMixin {

    /**
     * Only the per-slot getAttributeModifiers calls inside getTooltipLines are wrapped: an empty map
     * leaves vanilla no lines to build. Calls from anywhere else, Attributes Lib's included, still
     * get the real modifiers.
     */
    @WrapOperation(
            method = "getTooltipLines",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/item/ItemStack;getAttributeModifiers(Lnet/minecraft/world/entity/EquipmentSlot;)Lcom/google/common/collect/Multimap;")
    )
    private Multimap<Attribute, AttributeModifier> fso$skipVanillaAttributes(
            ItemStack stack, EquipmentSlot slot, Operation<Multimap<Attribute, AttributeModifier>> original) {
        // Read on every call, so AttributeTooltips.parity can switch the pass back on between two
        // tooltips.
        return AttributeTooltips.skipVanilla ? ImmutableMultimap.of() : original.call(stack, slot);
    }
}

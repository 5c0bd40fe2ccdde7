// Stand-in for Forge's ForgeRegistries (net.minecraftforge.registries): views of the built-in registries.
package net.minecraftforge.registries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Only getKey is offered, read from the vanilla registry; Forge's IForgeRegistry has many more
 * methods.
 */
public class ForgeRegistries {

    public static final IForgeRegistry<Item> ITEMS = BuiltInRegistries.f_257033_::m_7981_;
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = BuiltInRegistries.f_256876_::m_7981_;
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = BuiltInRegistries.f_256780_::m_7981_;
}

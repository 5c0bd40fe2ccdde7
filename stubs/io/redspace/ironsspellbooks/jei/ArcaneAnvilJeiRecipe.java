// Stand-in for Iron's Spellbooks' ArcaneAnvilJeiRecipe (io.redspace.ironsspellbooks.jei): an imbue or an orb upgrade.
package io.redspace.ironsspellbooks.jei;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** An imbue (item + scroll of the spell; a null spell stands for any) or an upgrade (item + orb). */
public record ArcaneAnvilJeiRecipe(Item item, AbstractSpell spell, Item orb) {
    public ArcaneAnvilJeiRecipe(Item item, AbstractSpell spell) {
        this(item, spell, null);
    }

    public ArcaneAnvilJeiRecipe(Item item, Item orb) {
        this(item, null, orb);
    }

    public List<ItemStack> getInputs() {
        return List.of(item.m_7968_(), (orb != null ? orb : ItemRegistry.SCROLL.get()).m_7968_());
    }

    public List<ItemStack> getOutputs() {
        return List.of(item.m_7968_());
    }
}

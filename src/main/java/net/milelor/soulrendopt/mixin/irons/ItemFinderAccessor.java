package net.milelor.soulrendopt.mixin.irons;

import java.util.Set;

import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the item sets collected by the JEI plugin's private {@code ItemFinder}. */
@Mixin(targets = "io.redspace.ironsspellbooks.jei.JeiPlugin$ItemFinder", remap = false)
public interface ItemFinderAccessor {
    /**
     * Returns the field's own set, so changes through it are seen by ItemFinder.
     */
    @Accessor("imbueable")
    Set<Item> fso$imbueable();

    @Accessor("upgradeable")
    Set<Item> fso$upgradeable();
}

// Stand-in for Forge's ItemTooltipEvent (net.minecraftforge.event.entity.player): an item's tooltip lines, editable.
package net.minecraftforge.event.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.eventbus.api.Event;

public class ItemTooltipEvent extends Event {

    private final ItemStack itemStack;
    private final TooltipFlag flags;
    private final Player player;
    private final List<Component> toolTip;

    public ItemTooltipEvent(ItemStack itemStack, TooltipFlag flags, Player player, List<Component> toolTip) {
        this.itemStack = itemStack;
        this.flags = flags;
        this.player = player;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public TooltipFlag getFlags() {
        return flags;
    }

    public Player getEntity() {
        return player;
    }

    public List<Component> getToolTip() {
        return toolTip;
    }
}

// Stand-in for Forge's LootTableLoadEvent (net.minecraftforge.event): posted for each loot table a datapack reload loads.
package net.minecraftforge.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class LootTableLoadEvent extends Event {
    private final ResourceLocation name;

    public LootTableLoadEvent(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
    }
}

// Stand-in for KubeJS's EntityKJS (dev.latvian.mods.kubejs.core): the script view of an entity (Entity implements it).
package dev.latvian.mods.kubejs.core;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

public interface EntityKJS {
    default CompoundTag kjs$getPersistentData() {
        return ((Entity) this).getPersistentData();
    }
}

// Stand-in for Minecraft 1.20.1's AbstractContainerMenu (net.minecraft.world.inventory): slots and change broadcasts.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;

public abstract class AbstractContainerMenu {
    public final int f_38840_;
    private final List<Slot> slots = new ArrayList<>();
    private static int broadcasts;

    protected AbstractContainerMenu(int containerId) {
        this.f_38840_ = containerId;
    }

    protected Slot m_38897_(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) {
        return slots.get(index);
    }

    public void m_6199_(Container container) {
        this.m_38946_();
    }

    /**
     * Only counts calls here; Minecraft sends changed slots to the menu's listeners.
     */
    public void m_38946_() {
        broadcasts++;
    }

    public static int broadcastCount() {
        return broadcasts;
    }
}

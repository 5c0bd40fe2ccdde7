// Stand-in for Minecraft 1.20.1's NarratableEntry (net.minecraft.client.gui.narration): a marker here, nothing is narrated.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}

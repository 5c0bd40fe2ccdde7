// Stand-in for Minecraft 1.20.1's ComponentContents (net.minecraft.network.chat): what a component says.
package net.minecraft.network.chat;

public interface ComponentContents {
    ComponentContents EMPTY = () -> "";

    String getText();
}

// Stand-in for Minecraft 1.20.1's FormattedText (net.minecraft.network.chat): text that can be measured and split.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}

// Stand-in for Minecraft 1.20.1's FormattedCharSequence (net.minecraft.util): one laid-out line of text.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {

    String text();
}

// Stand-in for Minecraft 1.20.1's CommandSource (net.minecraft.commands): where command feedback goes.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface CommandSource {
    CommandSource NULL = message -> {
    };

    void m_213846_(Component message);
}

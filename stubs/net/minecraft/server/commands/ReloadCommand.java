// Stand-in for Minecraft 1.20.1's ReloadCommand (net.minecraft.server.commands): /reload reloads the datapacks.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public final class ReloadCommand {
    private ReloadCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("reload").requires(s -> s.m_6761_(2)).executes(c -> {
            c.getSource().m_288197_(() -> Component.m_237115_("commands.reload.success"), true);
            // The stub reloads without rescanning for packs, while Minecraft first looks for newly
            // added ones.
            c.getSource().m_81377_().reloadResources();
            return 0;
        }));
    }
}

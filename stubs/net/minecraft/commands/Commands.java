// Stand-in for Minecraft 1.20.1's Commands (net.minecraft.commands): the server's command dispatcher.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.commands.ItemCommands;
import net.minecraft.server.commands.PlaceCommand;
import net.minecraft.server.commands.ReloadCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Commands {
    private static final Logger LOGGER = LoggerFactory.getLogger("Commands");
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** The vanilla commands: of those, /place feature, /item replace entity and /reload. */
    public Commands() {
        PlaceCommand.register(dispatcher);
        ItemCommands.register(dispatcher);
        ReloadCommand.register(dispatcher);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public int m_230957_(CommandSourceStack source, String command) {
        String text = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(text, source);
        } catch (CommandSyntaxException e) {
            // Minecraft sends the exception's raw message and then a separate line quoting the
            // input up to where parsing failed; here only getMessage() is sent.
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        } catch (RuntimeException e) {
            LOGGER.error("Command exception: /{}", text, e);
            // Minecraft sends a translated failure message and shows the exception's details on
            // hover instead of appending them to the text.
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: "
                + e));
            return 0;
        }
    }
}

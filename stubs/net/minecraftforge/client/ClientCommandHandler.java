// Stand-in for Forge's ClientCommandHandler (net.minecraftforge.client): runs typed commands the client registered.
package net.minecraftforge.client;

import java.util.function.Supplier;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;

public class ClientCommandHandler {

    private static CommandDispatcher<CommandSourceStack> dispatcher;
    private static Supplier<CommandSourceStack> source = () -> null;

    /**
     * Forge has no such setter, since its source comes from the running client.
     */
    public static void setSource(Supplier<CommandSourceStack> clientSource) {
        source = clientSource;
    }

    public static synchronized CommandDispatcher<CommandSourceStack> getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new CommandDispatcher<>();
            MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
        }
        return dispatcher;
    }

    public static boolean runCommand(String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        int space = line.indexOf(' ');
        if (getDispatcher().getRoot().getChild(space < 0 ? line : line.substring(0, space)) == null) return false;
        CommandSourceStack src = source.get();
        try {
            getDispatcher().execute(line, src);
        } catch (Exception e) {
            if (src != null) src.m_81352_(Component.m_237113_(String.valueOf(e.getMessage())));
        }
        return true;
    }
}

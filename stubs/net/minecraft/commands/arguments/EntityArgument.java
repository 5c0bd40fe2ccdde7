// Stand-in for Minecraft 1.20.1's EntityArgument (net.minecraft.commands.arguments): a player by name, UUID or @s.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name)
        throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        MinecraftServer server = source.m_81377_();
        ServerPlayer player = null;
        if (selector.equals("@s")) {
            player = source.getEntity() instanceof ServerPlayer self ? self : null;
        } else if (server != null) {
            player = server.m_6846_().getPlayerByName(selector);
            if (player == null && selector.length() == 36) {
                try {
                    player = server.m_6846_().m_11259_(UUID.fromString(selector));
                } catch (IllegalArgumentException e) {
                    player = null;
                }
            }
        }
        if (player == null) {
            throw new CommandSyntaxException("No player was found");
        }
        return player;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            String kind = reader.readUnquotedString();
            // Only @s is accepted here, while Minecraft also accepts single-target selectors such
            // as @p, @r or @a[limit=1] and rejects only those that may match several players.
            if (!kind.equals("s")) {
                reader.setCursor(start);
                throw reader.error("Only one player is allowed, but the provided selector allows more than one");
            }
            return "@" + kind;
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) {
            throw reader.error("Invalid name or UUID");
        }
        return name;
    }
}

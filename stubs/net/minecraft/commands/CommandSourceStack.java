// Stand-in for Minecraft 1.20.1's CommandSourceStack (net.minecraft.commands): who runs a command, where, and with what rights.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel,
        String textName, Component displayName, MinecraftServer server, Entity entity) {
        this(source, worldPosition, level, permissionLevel, textName, displayName, server, entity, false);
    }

    private CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel,
        String textName, Component displayName, MinecraftServer server, Entity entity, boolean silent) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    public CommandSourceStack m_81324_() {
        return silent ? this : new CommandSourceStack(source, worldPosition, level, permissionLevel, textName,
            displayName, server, entity, true);
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /**
     * Admin notices go only to the server's own output here; the game also sends them to online
     * operators under the command feedback and admin log rules, and first checks that the source
     * accepts success messages, as sendFailure checks for failures.
     */
    public void m_288197_(Supplier<Component> message, boolean informAdmins) {
        if (silent) {
            return;
        }
        Component text = message.get();
        source.m_213846_(text);
        if (informAdmins && server != null && source != server) {
            server.m_213846_(Component.m_237113_("[" + textName + ": " + text.getString() + "]")
                .m_130940_(ChatFormatting.GRAY));
        }
    }

    public void m_81352_(Component message) {
        if (!silent) {
            source.m_213846_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
        }
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    public Vec3 m_81371_() {
        return worldPosition;
    }

    public Entity getEntity() {
        return entity;
    }

    public Component getDisplayName() {
        return displayName;
    }
}

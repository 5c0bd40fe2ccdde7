// Stand-in for Origins' /origin command (io.github.apace100.origins.command): has and set.
package io.github.apace100.origins.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.github.apace100.origins.component.OriginComponent;
import io.github.apace100.origins.origin.Origin;
import io.github.apace100.origins.origin.OriginLayer;
import io.github.apace100.origins.origin.OriginLayers;
import io.github.apace100.origins.origin.OriginRegistry;
import io.github.apace100.origins.registry.ModComponents;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class OriginCommand {
    private OriginCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Registers only has and set, whereas Origins' /origin also offers get, gui and random.
        dispatcher.register(Commands.m_82127_("origin").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("has").then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("layer", ResourceLocationArgument.m_106984_())
                                .then(Commands.m_82129_("origin", ResourceLocationArgument.m_106984_())
                                        .executes(c -> run(c, false))))))
                .then(Commands.m_82127_("set").then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("layer", ResourceLocationArgument.m_106984_())
                                .then(Commands.m_82129_("origin", ResourceLocationArgument.m_106984_())
                                        .executes(c -> run(c, true)))))));
    }

    /** has: 1 when the target holds the origin in the layer, else 0. set: 1 once set. */
    private static int run(CommandContext<CommandSourceStack> c, boolean set) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(c, "target");
        OriginLayer layer = OriginLayers.getLayer(ResourceLocationArgument.m_107011_(c, "layer"));
        Origin origin = OriginRegistry.get(ResourceLocationArgument.m_107011_(c, "origin"));
        if (layer == null || origin == null) {
            c.getSource().m_81352_(Component.m_237113_(layer == null ? "No such origin layer" : "No such origin"));
            return 0;
        }
        OriginComponent component = ModComponents.ORIGIN.get(target);
        if (set) {
            component.setOrigin(layer, origin);
            component.sync();
            c.getSource().m_288197_(() -> Component.m_237113_(target.m_6302_() + " is now " + origin.getIdentifier()
                    + " in " + layer.getIdentifier()), true);
            return 1;
        }
        boolean has = component.getOrigin(layer) == origin;
        c.getSource().m_288197_(() -> Component.m_237113_(target.m_6302_() + (has ? " has " : " does not have ")
                + origin.getIdentifier() + " in " + layer.getIdentifier()), false);
        return has ? 1 : 0;
    }
}

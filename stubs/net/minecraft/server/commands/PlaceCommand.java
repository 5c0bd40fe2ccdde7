// Stand-in for Minecraft 1.20.1's PlaceCommand (net.minecraft.server.commands): /place feature, the oak being the one feature it grows.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.phys.Vec3;

public final class PlaceCommand {
    private static final ResourceLocation OAK = new ResourceLocation("minecraft", "oak");

    private PlaceCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("place").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("feature").then(Commands.m_82129_("feature", ResourceLocationArgument.m_106984_())
                        .then(Commands.m_82129_("pos", Vec3Argument.m_120841_()).executes(c -> {
                            ResourceLocation id = ResourceLocationArgument.m_107011_(c, "feature");
                            Vec3 at = Vec3Argument.m_120844_(c, "pos");
                            BlockPos pos = new BlockPos((int) Math.floor(at.f_82479_), (int) Math.floor(at.f_82480_),
                                    (int) Math.floor(at.f_82481_));
                            // Only minecraft:oak can be placed, always in the fixed shape built by
                            // oak, and the position is read as a floored Vec3. Minecraft looks the
                            // id up among all configured features and grows it with that feature's
                            // own generator. There a failure throws a command error instead of
                            // sending a message and returning 0.
                            if (!id.equals(OAK) || !oak(c.getSource().m_81372_(), pos)) {
                                c.getSource().m_81352_(Component.m_237113_("Failed to place feature " + id));
                                return 0;
                            }
                            c.getSource().m_288197_(() -> Component.m_237113_("Placed feature " + id), true);
                            return 1;
                        })))));
    }

    /** A five-log trunk on air, leaves two wide round its 3rd and 4th logs, one wide round the top and above it. */
    private static boolean oak(ServerLevel level, BlockPos base) {
        for (int dy = 0; dy < 5; dy++) {
            if (!level.m_8055_(base.m_6630_(dy)).m_60795_()) return false;
        }
        for (int dy = 0; dy < 5; dy++) level.m_7731_(base.m_6630_(dy), Blocks.f_49999_.m_49966_(), 3);
        for (int dy = 2; dy < 6; dy++) {
            int r = dy < 4 ? 2 : 1;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = base.m_7918_(dx, dy, dz);
                    // Corners stay open; the distance is the steps to the trunk, as leaves keep it.
                    if (Math.abs(dx) == r && Math.abs(dz) == r || !level.m_8055_(pos).m_60795_()) continue;
                    level.m_7731_(pos, Blocks.f_50050_.m_49966_().m_61124_(LeavesBlock.f_54418_,
                            Math.abs(dx) + Math.abs(dz) + Math.max(0, dy - 4)), 3);
                }
            }
        }
        return true;
    }
}

// Stand-in for Minecraft 1.20.1's ItemCommands (net.minecraft.server.commands): /item replace entity, for a player's hand and armour slots.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public final class ItemCommands {
    private ItemCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("item").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("replace").then(Commands.m_82127_("entity")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("slot", StringArgumentType.word()).then(Commands.m_82127_("with")
                                        .then(Commands.m_82129_("item", ResourceLocationArgument.m_106984_()).executes(c -> {
                                            // Minecraft's targets may be several entities of any
                                            // kind, and its slot and item arguments allow more
                                            // slots, item NBT and a count; here only one player
                                            // and hand or armour slots.
                                            ServerPlayer target = EntityArgument.m_91474_(c, "targets");
                                            String slot = StringArgumentType.getString(c, "slot");
                                            ResourceLocation id = ResourceLocationArgument.m_107011_(c, "item");
                                            EquipmentSlot equipment = slot(slot);
                                            if (equipment == null || !BuiltInRegistries.f_257033_.m_7804_(id)) {
                                                // Minecraft rejects an unknown slot or item while
                                                // parsing, with a syntax error, rather than
                                                // returning 0.
                                                c.getSource().m_81352_(Component.m_237113_("Unknown slot or item: " + slot + ", " + id));
                                                return 0;
                                            }
                                            target.m_8061_(equipment, new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id)));
                                            c.getSource().m_288197_(() -> Component.m_237113_("Replaced a slot on "
                                                    + target.m_6302_() + " with " + id), true);
                                            return 1;
                                        }))))))));
    }

    /** weapon.mainhand, weapon.offhand and armor.head, .chest, .legs, .feet. */
    private static EquipmentSlot slot(String name) {
        return switch (name) {
            case "weapon", "weapon.mainhand" -> EquipmentSlot.MAINHAND;
            case "weapon.offhand" -> EquipmentSlot.OFFHAND;
            case "armor.head", "armor.chest", "armor.legs", "armor.feet" ->
                    EquipmentSlot.valueOf(name.substring(6).toUpperCase(Locale.ROOT));
            default -> null;
        };
    }
}

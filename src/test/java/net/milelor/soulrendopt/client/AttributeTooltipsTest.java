/*
 * Starts the game with fso.bench.quit set so the tooltip parity check runs during boot and logs
 * its result, then builds a sword tooltip with AttributeTooltips.skipVanilla off and on. A
 * highest-priority ItemTooltipEvent listener records which lines the tooltip already held before
 * the other listeners ran.
 */
package net.milelor.soulrendopt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.Test;

/** client.attribute_tooltip_once, with Attributes Lib redoing the attribute section. */
class AttributeTooltipsTest {
    private static List<String> text(List<Component> lines) {
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void vanillaAttributePassIsSkippedAndNoTooltipChanges() throws Exception {
        // With -Dfso.bench.quit=true FSO's JEI plug-in runs AttributeTooltips.parity when JEI starts.
        System.setProperty("fso.bench.quit", "true");
        // Captures what is logged while Main.start runs; the pattern demands a stack count of at
        // least 1 and zero mismatches.
        String log = ClientPatchesTest.log(() -> {
            Main.start();
            return null;
        });
        assertTrue(Pattern.compile("attribute tooltip parity: [1-9][0-9]* stacks, 0 mismatches").matcher(log).find(), log);

        List<String> built = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, ItemTooltipEvent.class,
                event -> built.addAll(text(event.getToolTip())));
        ItemStack sword = new ItemStack(Items.f_42388_);
        AttributeTooltips.skipVanilla = false;
        List<String> full = text(sword.m_41651_(Main.client.f_91074_, TooltipFlag.f_256752_));
        // With the vanilla pass on, the event already holds three lines at highest priority; with
        // it skipped only the name is there, yet the finished tooltip equals full, so the
        // listeners after it produce the same text.
        assertEquals(3, built.size(), "name and vanilla's two modifier lines: " + built);
        built.clear();
        AttributeTooltips.skipVanilla = true;
        assertEquals(full, text(sword.m_41651_(Main.client.f_91074_, TooltipFlag.f_256752_)));
        assertEquals(List.of(full.get(0)), built);
    }
}

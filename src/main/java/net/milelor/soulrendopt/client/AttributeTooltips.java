package net.milelor.soulrendopt.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Verifies that skipping the vanilla attribute tooltip pass does not change any tooltip: compares the
 * skipped pass line-for-line against a full pass for every JEI ingredient.
 */
public final class AttributeTooltips {
    /** Whether tooltips skip the vanilla attribute pass; on by default. */
    public static volatile boolean skipVanilla = true;

    private AttributeTooltips() {
    }

    /** Compares both passes over every JEI ingredient; returns a summary line. */
    public static String parity(IJeiRuntime runtime) {
        Player player = Minecraft.m_91087_().f_91074_;
        // Copied once, so both passes walk the same stacks in the same order and index i matches
        // between them.
        List<ItemStack> stacks = new ArrayList<>(runtime.getIngredientManager()
                .getAllIngredients(VanillaTypes.ITEM_STACK));
        // Restored in finally, so the caller's setting comes back even if a tooltip throws.
        boolean was = skipVanilla;
        try {
            // reference pass with the vanilla attribute section included
            skipVanilla = false;
            long start = System.nanoTime();
            List<List<String>> full = new ArrayList<>(stacks.size());
            for (ItemStack stack : stacks) {
                full.add(text(stack, player));
            }
            // The timing includes building the line lists, the same as the skipped pass.
            long fullNs = System.nanoTime() - start;
            skipVanilla = true;
            start = System.nanoTime();
            int mismatches = 0;
            String first = null;
            for (int i = 0; i < stacks.size(); i++) {
                List<String> lines = text(stacks.get(i), player);
                if (!lines.equals(full.get(i))) {
                    mismatches++;
                    // Only the first mismatch is described, so the summary stays one line.
                    if (first == null) {
                        first = stacks.get(i) + ": " + full.get(i) + " vs " + lines;
                    }
                }
            }
            long skipNs = System.nanoTime() - start;
            return String.format(Locale.ROOT,
                    "attribute tooltip parity: %d stacks, %d mismatches, vanilla pass %.1f s, skipped %.1f s%s",
                    stacks.size(), mismatches, fullNs / 1e9, skipNs / 1e9,
                    first == null ? "" : "; first: " + first);
        } finally {
            skipVanilla = was;
        }
    }

    private static List<String> text(ItemStack stack, Player player) {
        List<String> out = new ArrayList<>();
        for (Component line : stack.m_41651_(player, TooltipFlag.f_256752_)) {
            // Compared as plain strings, so style-only differences are not counted.
            out.add(line.getString());
        }
        return out;
    }
}

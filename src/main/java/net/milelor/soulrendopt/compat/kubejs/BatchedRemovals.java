package net.milelor.soulrendopt.compat.kubejs;

import dev.latvian.mods.kubejs.recipe.ItemMatch;
import dev.latvian.mods.kubejs.recipe.RecipesEventJS;
import dev.latvian.mods.kubejs.recipe.ReplacementMatch;
import dev.latvian.mods.kubejs.recipe.SingleItemMatch;
import dev.latvian.mods.kubejs.recipe.filter.OutputFilter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Coalesces single-item output recipe removals into one {@link OutputFilter} pass per
 * flush instead of one pass per removal.
 *
 * <p>Main-thread only, between {@link #arm()} and {@link #finish}.
 */
public final class BatchedRemovals {

    private static final Logger LOG = LoggerFactory.getLogger("FSO");

    /**
     * ITEMS answers the stack and item checks; STACKS feeds the ingredient check in ItemSet.
     * STACKS may hold several stacks of one item, while ITEMS holds that item once.
     */
    private static final Set<Item> ITEMS = new HashSet<>();
    private static final List<ItemStack> STACKS = new ArrayList<>();

    private static boolean armed;
    private static boolean flushing;
    /**
     * queued counts every accepted removal since arm() across all flushes, while the queue lists
     * are emptied on each flush.
     */
    private static int queued;
    private static int passes;
    private static long nanos;

    private BatchedRemovals() {}

    public static void arm() {
        ITEMS.clear();
        STACKS.clear();
        queued = 0;
        passes = 0;
        nanos = 0L;
        armed = true;
    }

    private static void reset() {
        armed = false;
        ITEMS.clear();
        STACKS.clear();
        queued = 0;
        passes = 0;
        nanos = 0L;
    }

    /** Consumes a single-item removal by queueing its item, or returns {@code false} to
     *  let KubeJS handle the request itself (not armed, mid-flush, other match kinds or
     *  empty stacks). */
    public static boolean offer(ReplacementMatch match) {
        // Offers are refused while flushing, so removals triggered by the pass itself go straight
        // to KubeJS instead of joining the queue being drained.
        if (armed && !flushing && match instanceof SingleItemMatch single) {
            ItemStack stack = single.stack();
            if (!stack.m_41619_()) {
                ITEMS.add(stack.m_41720_());
                STACKS.add(stack);
                queued++;
                return true;
            }
        }
        return false;
    }

    /** Runs every queued removal as one filtered pass and clears the queue. Does nothing
     *  while the queue is empty or a flush is already running. */
    public static void flush(RecipesEventJS event) {
        // The flushing check also stops a nested flush started from inside event.remove.
        if (flushing || STACKS.isEmpty()) {
            return;
        }
        long t = System.nanoTime();
        // the pass gets its own copies, since the queue is cleared before it runs
        ItemSet match = new ItemSet(new HashSet<>(ITEMS), new ArrayList<>(STACKS));
        ITEMS.clear();
        STACKS.clear();
        // Set only after the copies are taken and the queue is emptied.
        flushing = true;
        try {
            event.remove(new OutputFilter(match));
        } finally {
            flushing = false;
        }
        passes++;
        // The measured time covers both the copy and the pass. finish reports it in whole ms, e.g.
        // 2_700_000 ns logs as 2 ms.
        nanos += System.nanoTime() - t;
    }

    /** Flushes what is left, reports the totals and disarms. */
    public static void finish(RecipesEventJS event) {
        flush(event);
        // Nothing is logged when no removal was queued.
        if (queued > 0) {
            LOG.info("[FSO] recipe event: {} single-item output removals applied in {} pass(es), {} ms",
                    queued, passes, nanos / 1_000_000);
        }
        reset();
    }

    /**
     * Item match over a set of items: a stack or item matches when its item is in the set;
     * an ingredient matches when it accepts any of the stacks.
     */
    record ItemSet(Set<Item> items, List<ItemStack> stacks) implements ItemMatch {

        @Override
        public boolean contains(ItemStack stack) {
            return items.contains(stack.m_41720_());
        }

        @Override
        public boolean contains(Ingredient ingredient) {
            // Linear over the queued stacks, with one ingredient test per stack.
            for (ItemStack stack : stacks) {
                if (ingredient.test(stack)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean contains(ItemLike itemLike) {
            return items.contains(itemLike.m_5456_());
        }
    }
}

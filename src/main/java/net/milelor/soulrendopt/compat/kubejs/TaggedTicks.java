package net.milelor.soulrendopt.compat.kubejs;

import java.util.Arrays;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dispatch for {@link KubeJsHelpers#onTaggedLivingTick}: a single Forge
 * {@code LivingTickEvent} listener calls, for each server-side living entity tick, the
 * handlers registered for the tags the entity carries.
 *
 * <p>A handler that throws does not stop the other handlers; its first failure is logged.
 */
public final class TaggedTicks {

    private static final Logger LOG = LoggerFactory.getLogger("FSO");

    /** Copy-on-write, so the tick dispatch reads the handlers without locking. */
    private static volatile Entry[] entries = new Entry[0];
    /**
     * Guarded by the synchronized add and set at most once.
     */
    private static boolean listening;

    private TaggedTicks() {}

    /**
     * Registers the handler for a tag, replacing an earlier one for the same tag. The Forge
     * listener is registered with the first handler.
     */
    public static synchronized void add(String tag, Consumer<LivingEntity> handler) {
        // Writers are serialized by synchronized. Each builds a new array and publishes it through
        // the volatile field, never storing into an already published array.
        Entry[] old = entries;
        for (int i = 0; i < old.length; i++) {
            if (old[i].tag.equals(tag)) {
                Entry[] next = old.clone();
                // A replacement keeps its slot, so dispatch stays in first-registration order. It
                // starts with a fresh failed flag and is not logged.
                next[i] = new Entry(tag, handler);
                entries = next;
                return;
            }
        }
        Entry[] next = Arrays.copyOf(old, old.length + 1);
        next[old.length] = new Entry(tag, handler);
        entries = next;
        LOG.info("[FSO] tagged living tick handler for '{}'", tag);
        if (listening) {
            return;
        }
        // Registered once, with the first new tag; later tags reach it through entries.
        MinecraftForge.EVENT_BUS.addListener(TaggedTicks::onLivingTick);
        listening = true;
    }

    private static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) {
            return; // server side only
        }
        Set<String> tags = entity.m_19880_();
        // Untagged entities return before any handler is scanned.
        if (tags.isEmpty()) {
            return;
        }
        // The array is read once per event, so handlers added during dispatch take effect from the
        // next tick.
        for (Entry e : entries) {
            if (tags.contains(e.tag)) {
                try {
                    e.handler.accept(entity);
                } catch (Throwable ex) {
                    // log the first failure of this handler only.
                    if (!e.failed) {
                        e.failed = true;
                        LOG.error("[FSO] tagged tick handler for '{}' failed (logged once)", e.tag, ex);
                    }
                }
            }
        }
    }

    private static final class Entry {
        final String tag;
        final Consumer<LivingEntity> handler;
        boolean failed;

        Entry(String tag, Consumer<LivingEntity> handler) {
            this.tag = tag;
            this.handler = handler;
        }
    }
}

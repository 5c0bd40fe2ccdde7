package net.milelor.soulrendopt.compat.dynamiclights;

import java.util.Iterator;

import toni.sodiumdynamiclights.DynamicLightSource;

/**
 * Low-allocation {@link Iterator} over a light source array, reused per thread.
 */
public final class SourceArray implements Iterator<DynamicLightSource> {

    private static final ThreadLocal<SourceArray> ITERATORS = ThreadLocal.withInitial(SourceArray::new);

    private DynamicLightSource[] sources;
    private int next;

    private SourceArray() {
    }

    public static Iterator<DynamicLightSource> iterator(DynamicLightSource[] sources) {
        SourceArray it = ITERATORS.get();
        // Another iterator is mid-use on this thread: hand out a fresh instance so the
        // cached one is never clobbered.
        if (it.sources != null) {
            it = new SourceArray();
        }
        it.sources = sources;
        it.next = 0;
        return it;
    }

    @Override
    public boolean hasNext() {
        if (sources != null && next < sources.length) {
            return true;
        }
        // This also frees the cached instance for the next iterator call on this thread.
        sources = null; // drop the reference so the drained iterator releases its array
        return false;
    }

    @Override
    public DynamicLightSource next() {
        return sources[next++];
    }
}

// Stand-in for Origins' OriginComponent (io.github.apace100.origins.component): a player's origin per layer.
package io.github.apace100.origins.component;

import io.github.apace100.origins.origin.Origin;
import io.github.apace100.origins.origin.OriginLayer;
import io.github.apace100.origins.origin.OriginLayers;

import java.util.HashMap;

public class OriginComponent {
    private final HashMap<OriginLayer, Origin> origins = new HashMap<>();
    private volatile boolean selectingOrigin;
    private volatile int syncs;

    public synchronized boolean hasAllOrigins() {
        for (OriginLayer layer : OriginLayers.getLayers()) {
            if (!layer.getOrigins().isEmpty() && !hasOrigin(layer)) return false;
        }
        return true;
    }

    public synchronized boolean hasOrigin(OriginLayer layer) {
        Origin origin = origins.get(layer);
        return origin != null && origin != Origin.EMPTY;
    }

    public synchronized Origin getOrigin(OriginLayer layer) {
        return origins.getOrDefault(layer, Origin.EMPTY);
    }

    public HashMap<OriginLayer, Origin> getOrigins() {
        return origins;
    }

    /**
     * Only the map changes here; Origins' component also swaps the powers of the old and new
     * origin.
     */
    public synchronized void setOrigin(OriginLayer layer, Origin origin) {
        origins.put(layer, origin);
    }

    public boolean isSelectingOrigin() {
        return selectingOrigin;
    }

    public void selectingOrigin(boolean selecting) {
        this.selectingOrigin = selecting;
    }

    /** The client shares this component (see ComponentKey), so a sync only counts. */
    public void sync() {
        syncs++;
    }

    public int syncs() {
        return syncs;
    }
}

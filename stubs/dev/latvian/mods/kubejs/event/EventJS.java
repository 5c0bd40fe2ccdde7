// Stand-in for KubeJS's EventJS (dev.latvian.mods.kubejs.event): the base of script events.
package dev.latvian.mods.kubejs.event;

public class EventJS {
    private boolean cancelled;

    /** Stops the handlers after this one. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}

// Stand-in for Forge's event bus Event (net.minecraftforge.eventbus.api): base of every posted event.
package net.minecraftforge.eventbus.api;

public class Event {

    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        canceled = cancel;
    }
}

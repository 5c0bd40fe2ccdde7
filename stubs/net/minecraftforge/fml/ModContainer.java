// Stand-in for FML's ModContainer (net.minecraftforge.fml): one loaded mod with its own mod bus.
package net.minecraftforge.fml;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.IConfigEvent;
import net.minecraftforge.fml.loading.LoadingModList;
import net.minecraftforge.forgespi.language.IModInfo;

public class ModContainer {

    private final String modId;
    private final IEventBus bus = new EventBus();

    ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public IModInfo getModInfo() {
        var file = LoadingModList.get().getModFileById(modId);
        // Gives the first mod of the file holding this id, or null; Forge returns the container's
        // own mod info.
        return file == null ? null : file.getMods().get(0);
    }

    public IEventBus getEventBus() {
        return bus;
    }

    public void dispatchConfigEvent(IConfigEvent event) {
        bus.post((Event) event);
    }
}

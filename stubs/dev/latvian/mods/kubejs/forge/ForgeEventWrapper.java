// Stand-in for KubeJS's ForgeEventWrapper (dev.latvian.mods.kubejs.forge): the ForgeEvents binding of startup scripts.
package dev.latvian.mods.kubejs.forge;

import java.util.function.Consumer;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;

public class ForgeEventWrapper {
    /** Listens on the Forge bus: the event class (a Class or its binary name) and a handler taking the event (a script function). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Object onEvent(Object eventClass, Consumer handler) {
        Class type;
        try {
            type = eventClass instanceof Class<?> c ? c
                    : Class.forName(String.valueOf(eventClass), true, ForgeEventWrapper.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("unknown event class " + eventClass, e);
        }
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, type, handler);
        return null;
    }
}

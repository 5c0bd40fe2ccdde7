// Stand-in for FML's FMLJavaModLoadingContext (net.minecraftforge.fml.javafmlmod): hands a mod its mod bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoadingContext;

public class FMLJavaModLoadingContext {

    private final ModContainer container;

    public FMLJavaModLoadingContext(ModContainer container) {
        this.container = container;
        ModLoadingContext.get().setActiveContainer(container);
    }

    public IEventBus getModEventBus() {
        return container.getEventBus();
    }
}

// Stand-in for FML's ModLoadingContext (net.minecraftforge.fml): the mod being constructed, and its config registration.
package net.minecraftforge.fml;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {

    private static final ThreadLocal<ModLoadingContext> CONTEXT = ThreadLocal.withInitial(ModLoadingContext::new);
    private ModContainer activeContainer;

    public static ModLoadingContext get() {
        return CONTEXT.get();
    }

    public void setActiveContainer(ModContainer container) {
        activeContainer = container;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        // Throws when no mod is active; Forge instead falls back to the minecraft container.
        if (activeContainer == null) throw new IllegalStateException("No mod is being constructed");
        new ModConfig(type, spec, activeContainer.getModId(), fileName);
    }
}

// Stand-in for JEI 15's IPlatformHelper (mezz.jei.common.platform): registries and recipe helper.
package mezz.jei.common.platform;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public interface IPlatformHelper {
    <T> IPlatformRegistry<T> getRegistry(ResourceKey<? extends Registry<T>> key);

    IPlatformRecipeHelper getRecipeHelper();
}

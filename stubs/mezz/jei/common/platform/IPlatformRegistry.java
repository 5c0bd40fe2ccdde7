// Stand-in for JEI 15's IPlatformRegistry (mezz.jei.common.platform): a registry seen through JEI.
package mezz.jei.common.platform;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public interface IPlatformRegistry<T> {
    Stream<T> getValues();

    Optional<ResourceLocation> getRegistryKey(T entry);
}

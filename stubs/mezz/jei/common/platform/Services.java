// Stand-in for JEI 15's Services (mezz.jei.common.platform): the platform helper over the built-in registries.
package mezz.jei.common.platform;

import java.util.Optional;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Services {
    /**
     * A fixed helper over vanilla's built-in registries, where JEI loads a loader-specific
     * platform helper through Java's ServiceLoader.
     */
    public static final IPlatformHelper PLATFORM = new IPlatformHelper() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> IPlatformRegistry<T> getRegistry(ResourceKey<? extends Registry<T>> key) {
            Registry<T> registry = (Registry<T>) BuiltInRegistries.f_257047_.m_7745_(key.m_135782_());
            if (registry == null) {
                throw new IllegalArgumentException("no registry " + key.m_135782_());
            }
            return new IPlatformRegistry<>() {
                @Override
                public Stream<T> getValues() {
                    return StreamSupport.stream(registry.spliterator(), false);
                }

                @Override
                public Optional<ResourceLocation> getRegistryKey(T entry) {
                    return Optional.ofNullable(registry.m_7981_(entry));
                }
            };
        }

        @Override
        public IPlatformRecipeHelper getRecipeHelper() {
            return (enchantment, stack) -> enchantment.m_6081_(stack);
        }
    };

    private Services() {
    }
}

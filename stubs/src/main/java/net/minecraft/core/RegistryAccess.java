/* Stand-in for Minecraft's RegistryAccess: the registries of a world; here the built-in ones (BUILT_IN). */
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILT_IN = new RegistryAccess() {
        @Override
        public <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey) {
            return Optional.of(BuiltInRegistries.byKey(registryKey));
        }
    };

    default <T> Optional<Registry<T>> registry(ResourceKey<? extends Registry<? extends T>> registryKey) {
        return lookup(registryKey);
    }

    default <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey) {
        return lookupOrThrow(registryKey);
    }
}

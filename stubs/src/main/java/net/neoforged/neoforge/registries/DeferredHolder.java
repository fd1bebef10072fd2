/* Stand-in for NeoForge's DeferredHolder: a Holder naming a registry entry by key; it resolves from the registry once the RegisterEvent put the value there. */
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private Holder.Reference<R> holder;

    /**
     * Unlike NeoForge, whose constructor rejects a null key and tries to bind straight away, this
     * stub only stores the key, so binding waits for the first resolve.
     */
    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    /** The registered value; throws while the entry is not registered yet. */
    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        return (T) value();
    }

    @Override
    public R value() {
        Holder.Reference<R> reference = resolve();
        if (reference == null) {
            throw new NullPointerException("Trying to access unbound value: " + key);
        }
        return reference.value();
    }

    @Override
    public boolean isBound() {
        Holder.Reference<R> reference = resolve();
        return reference != null && reference.isBound();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public boolean is(TagKey<R> tag) {
        Holder.Reference<R> reference = resolve();
        return reference != null && reference.is(tag);
    }

    public ResourceLocation getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    private Holder.Reference<R> resolve() {
        if (holder == null) {
            Registry<R> registry = BuiltInRegistries.byKey(ResourceKey.<R>createRegistryKey(key.registry()));
            holder = registry.getHolder(key).orElse(null);
        }
        return holder;
    }

    /** Equal to any holder of the same registry entry, as in NeoForge. */
    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof Holder<?> other && other.unwrapKey().map(key::equals).orElse(false);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}

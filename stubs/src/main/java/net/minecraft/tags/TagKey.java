/* Stand-in for Minecraft's TagKey: a named tag of a registry; membership is a plain static map tag -> ids that loaders (or defaults) fill. */
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    /**
     * Tag members live in this process-wide static map, whereas Minecraft's TagKey holds no
     * members; registries bind tag contents from data packs.
     */
    private static final Map<TagKey<?>, Set<ResourceLocation>> MEMBERS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Adds ids (e.g. "minecraft:iron_sword") to this tag. */
    public TagKey<T> addMembers(ResourceLocation... ids) {
        Set<ResourceLocation> set = MEMBERS.computeIfAbsent(this, k -> ConcurrentHashMap.newKeySet());
        set.addAll(java.util.List.of(ids));
        return this;
    }

    public Set<ResourceLocation> members() {
        return Set.copyOf(MEMBERS.getOrDefault(this, Set.of()));
    }

    public boolean contains(ResourceLocation id) {
        Set<ResourceLocation> set = MEMBERS.get(this);
        return id != null && set != null && set.contains(id);
    }

    static <T> TagKey<T> vanilla(ResourceKey<? extends Registry<T>> registry, String name, String... members) {
        TagKey<T> key = create(registry, ResourceLocation.withDefaultNamespace(name));
        for (String m : members) {
            key.addMembers(ResourceLocation.withDefaultNamespace(m));
        }
        return key;
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.location() + " / " + location + "]";
    }
}

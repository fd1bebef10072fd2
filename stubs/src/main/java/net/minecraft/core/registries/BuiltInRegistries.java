/* Stand-in for Minecraft's BuiltInRegistries: the static registries, and every registry by its key (byKey). */
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    private static final Map<ResourceLocation, Registry<?>> REGISTRIES = new LinkedHashMap<>();

    public static final Registry<Item> ITEM = defaulted(Registries.ITEM, "air");
    public static final Registry<Block> BLOCK = defaulted(Registries.BLOCK, "air");
    /**
     * Made without a default entry, while Minecraft's entity type registry is defaulted to pig.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = byKey(Registries.ENTITY_TYPE);
    public static final Registry<MobEffect> MOB_EFFECT = byKey(Registries.MOB_EFFECT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = byKey(Registries.PARTICLE_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = byKey(Registries.SOUND_EVENT);
    public static final Registry<Attribute> ATTRIBUTE = byKey(Registries.ATTRIBUTE);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = byKey(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = byKey(Registries.CREATIVE_MODE_TAB);
    public static final Registry<ArmorMaterial> ARMOR_MATERIAL = byKey(Registries.ARMOR_MATERIAL);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = byKey(Registries.RECIPE_TYPE);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = byKey(Registries.RECIPE_SERIALIZER);
    /**
     * Damage types come from data packs in Minecraft, which has no built-in damage type registry;
     * here it is a static registry like the others.
     */
    public static final Registry<DamageType> DAMAGE_TYPE = byKey(Registries.DAMAGE_TYPE);
    public static final Registry<net.minecraft.core.component.DataComponentType<?>> DATA_COMPONENT_TYPE = byKey(Registries.DATA_COMPONENT_TYPE);

    private BuiltInRegistries() {
    }

    /** The registry named by the key; one that nobody made yet (a mod's or a library's own) is created empty. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> byKey(ResourceKey<? extends Registry<? extends T>> key) {
        return (Registry<T>) REGISTRIES.computeIfAbsent(key.location(), id -> new Registry<>((ResourceKey<Registry<T>>) key, null));
    }

    private static <T> Registry<T> defaulted(ResourceKey<Registry<T>> key, String defaultPath) {
        Registry<T> registry = new Registry<>(key, ResourceLocation.withDefaultNamespace(defaultPath));
        REGISTRIES.put(key.location(), registry);
        return registry;
    }
}

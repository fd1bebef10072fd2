/* Stand-in for Minecraft's EntityTypeTags: the entity type tags the mod names, with their vanilla members. */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;

public final class EntityTypeTags {
    public static final TagKey<EntityType<?>> RAIDERS = TagKey.vanilla(Registries.ENTITY_TYPE, "raiders",
            "evoker", "illusioner", "pillager", "ravager", "vindicator", "witch");
    public static final TagKey<EntityType<?>> UNDEAD = TagKey.vanilla(Registries.ENTITY_TYPE, "undead",
            "skeleton", "stray", "wither_skeleton", "bogged", "skeleton_horse", "zombie", "husk", "drowned",
            "zombie_villager", "zombified_piglin", "zoglin", "zombie_horse", "phantom", "wither");

    private EntityTypeTags() {
    }
}

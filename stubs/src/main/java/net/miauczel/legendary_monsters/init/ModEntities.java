/* Stand-in for Legendary Monsters' entity registry: the types of the LM entities the mod spawns or extends. */
package net.miauczel.legendary_monsters.init;

import net.miauczel.legendary_monsters.LegendaryMonsters;
import net.miauczel.legendary_monsters.entity.AnimatedMonster.AnimatedEntity.FallingSoulBladeEntity;
import net.miauczel.legendary_monsters.entity.AnimatedMonster.Effect.CameraShakeEntity;
import net.miauczel.legendary_monsters.entity.AnimatedMonster.Projectile.SoulPillarEntity;
import net.miauczel.legendary_monsters.entity.AnimatedMonster.Projectile.SoulPillarExplosionEntity;
import net.miauczel.legendary_monsters.entity.AnimatedMonster.Projectile.ThrownPhantomDaggerEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, LegendaryMonsters.MODID);

    public static final DeferredHolder<EntityType<?>, EntityType<FallingSoulBladeEntity>> FALLING_SOUL_BLADE =
            register("falling_soul_blade", EntityType.Builder.<FallingSoulBladeEntity>of(FallingSoulBladeEntity::new, MobCategory.MISC).sized(1.0F, 3.0F));
    public static final DeferredHolder<EntityType<?>, EntityType<CameraShakeEntity>> CAMERA_SHAKE =
            register("camera_shake", EntityType.Builder.<CameraShakeEntity>of(CameraShakeEntity::new, MobCategory.MISC).sized(0.0F, 0.0F).noSave());
    public static final DeferredHolder<EntityType<?>, EntityType<SoulPillarEntity>> SOUL_PILLAR =
            register("soul_pillar", EntityType.Builder.<SoulPillarEntity>of(SoulPillarEntity::new, MobCategory.MISC).sized(1.0F, 2.5F));
    public static final DeferredHolder<EntityType<?>, EntityType<SoulPillarExplosionEntity>> SOUL_PILLAR_EXPLOSION =
            register("soul_pillar_explosion", EntityType.Builder.<SoulPillarExplosionEntity>of(SoulPillarExplosionEntity::new, MobCategory.MISC).sized(1.5F, 3.0F));
    public static final DeferredHolder<EntityType<?>, EntityType<ThrownPhantomDaggerEntity>> THROWN_PHANTOM_DAGGER =
            register("thrown_phantom_dagger", EntityType.Builder.<ThrownPhantomDaggerEntity>of(ThrownPhantomDaggerEntity::new, MobCategory.MISC).sized(0.5F, 0.5F));

    private ModEntities() {
    }

    private static <T extends Entity> DeferredHolder<EntityType<?>, EntityType<T>> register(String name, EntityType.Builder<T> builder) {
        return ENTITY_TYPES.register(name, () -> builder.build(name));
    }
}

/* Stand-in for L_Ender's Cataclysm's ModEntities: the entity types of the Cataclysm entities the mod spawns or extends. */
package com.github.L_Ender.cataclysm.init;

import com.github.L_Ender.cataclysm.Cataclysm;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Scylla.Scylla_Ceraunus_Entity;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Scylla.Scylla_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Flame_Strike_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Lightning_Area_Effect_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Lightning_Storm_Entity;
import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Wave_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Axe_Blade_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Cursed_Sandstorm_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Lightning_Spear_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Arrow_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Halberd_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Spark_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Storm_Serpent_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Water_Spear_Entity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, Cataclysm.MODID);

    public static final DeferredHolder<EntityType<?>, EntityType<Scylla_Entity>> SCYLLA =
            register("scylla", EntityType.Builder.<Scylla_Entity>of(Scylla_Entity::new, MobCategory.MONSTER).sized(1.6F, 3.8F));
    public static final DeferredHolder<EntityType<?>, EntityType<Scylla_Ceraunus_Entity>> SCYLLA_CERAUNUS =
            register("scylla_ceraunus", EntityType.Builder.<Scylla_Ceraunus_Entity>of(Scylla_Ceraunus_Entity::new, MobCategory.MISC).sized(1.0F, 1.0F));
    public static final DeferredHolder<EntityType<?>, EntityType<Flame_Strike_Entity>> FLAME_STRIKE =
            register("flame_strike", EntityType.Builder.<Flame_Strike_Entity>of(Flame_Strike_Entity::new, MobCategory.MISC).sized(2.0F, 2.0F).fireImmune());
    public static final DeferredHolder<EntityType<?>, EntityType<Lightning_Area_Effect_Entity>> LIGHTNING_AREA_EFFECT =
            register("lightning_area_effect", EntityType.Builder.<Lightning_Area_Effect_Entity>of(Lightning_Area_Effect_Entity::new, MobCategory.MISC).sized(6.0F, 0.5F));
    public static final DeferredHolder<EntityType<?>, EntityType<Lightning_Storm_Entity>> LIGHTNING_STORM =
            register("lightning_storm", EntityType.Builder.<Lightning_Storm_Entity>of(Lightning_Storm_Entity::new, MobCategory.MISC).sized(1.0F, 4.0F));
    public static final DeferredHolder<EntityType<?>, EntityType<ScreenShake_Entity>> SCREEN_SHAKE =
            register("screen_shake", EntityType.Builder.<ScreenShake_Entity>of(ScreenShake_Entity::new, MobCategory.MISC).sized(0.0F, 0.0F).noSave());
    public static final DeferredHolder<EntityType<?>, EntityType<Wave_Entity>> WAVE =
            register("wave", EntityType.Builder.<Wave_Entity>of(Wave_Entity::new, MobCategory.MISC).sized(1.5F, 1.5F));
    public static final DeferredHolder<EntityType<?>, EntityType<Axe_Blade_Entity>> AXE_BLADE =
            register("axe_blade", EntityType.Builder.<Axe_Blade_Entity>of(Axe_Blade_Entity::new, MobCategory.MISC).sized(1.5F, 1.5F));
    public static final DeferredHolder<EntityType<?>, EntityType<Cursed_Sandstorm_Entity>> CURSED_SANDSTORM =
            register("cursed_sandstorm", EntityType.Builder.<Cursed_Sandstorm_Entity>of(Cursed_Sandstorm_Entity::new, MobCategory.MISC).sized(2.0F, 3.0F));
    public static final DeferredHolder<EntityType<?>, EntityType<Lightning_Spear_Entity>> LIGHTNING_SPEAR =
            register("lightning_spear", EntityType.Builder.<Lightning_Spear_Entity>of(Lightning_Spear_Entity::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final DeferredHolder<EntityType<?>, EntityType<Phantom_Arrow_Entity>> PHANTOM_ARROW =
            register("phantom_arrow", EntityType.Builder.<Phantom_Arrow_Entity>of(Phantom_Arrow_Entity::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final DeferredHolder<EntityType<?>, EntityType<Phantom_Halberd_Entity>> PHANTOM_HALBERD =
            register("phantom_halberd", EntityType.Builder.<Phantom_Halberd_Entity>of(Phantom_Halberd_Entity::new, MobCategory.MISC).sized(0.8F, 2.5F));
    public static final DeferredHolder<EntityType<?>, EntityType<Spark_Entity>> SPARK =
            register("spark", EntityType.Builder.<Spark_Entity>of(Spark_Entity::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final DeferredHolder<EntityType<?>, EntityType<Storm_Serpent_Entity>> STORM_SERPENT =
            register("storm_serpent", EntityType.Builder.<Storm_Serpent_Entity>of(Storm_Serpent_Entity::new, MobCategory.MISC).sized(2.0F, 9.0F));
    public static final DeferredHolder<EntityType<?>, EntityType<Water_Spear_Entity>> WATER_SPEAR =
            register("water_spear", EntityType.Builder.<Water_Spear_Entity>of(Water_Spear_Entity::new, MobCategory.MISC).sized(0.5F, 0.5F));

    /** Cataclysm's mobs that the mod only names (its progression configs); registered as plain kinds. */
    static {
        for (String name : java.util.List.of("amethyst_crab", "ender_guardian", "endermaptera", "hippocamtus", "ignis", "ignited_berserker")) {
            // Each name gets a builder from createNothing, whose factory makes no entity, so
            // creating or spawning any of these kinds yields null in this stub, while in Cataclysm
            // each of these names is a real mob with its own entity class that can be spawned.
            register(name, EntityType.Builder.createNothing(MobCategory.MONSTER));
        }
    }

    private ModEntities() {
    }

    private static <T extends Entity> DeferredHolder<EntityType<?>, EntityType<T>> register(String name, EntityType.Builder<T> builder) {
        return ENTITY_TYPES.register(name, () -> builder.build(name));
    }
}

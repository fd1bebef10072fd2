/*
 * A GeckoLib-animated entity with no state of its own. registerControllers plays the skill
 * animation, and the server discards the entity once its tick count passes 10. It defines no
 * synced data and saves nothing, so only the base entity's fields are kept.
 */
package com.lanraria.somakespells.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Short-lived ground-pound visual: it plays its animation once and is removed by the server.
 */
public class GeoGroundEntity extends Entity implements GeoEntity {
    private static final RawAnimation SKILL_ANIMATION = RawAnimation.begin().thenPlay("skill");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public GeoGroundEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public void tick() {
        super.tick();
        // Removal happens only on the server, which sends it on to clients. With the cutoff past
        // tick 10, the entity lasts about half a second at 20 ticks per second.
        if (!this.level().isClientSide && this.tickCount > 10) {
            this.discard();
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition time of 0 starts the animation at once, and thenPlay runs it one time
        // rather than looping it.
        controllers.add(new AnimationController<>(this, "controller", 0, state -> state.setAndContinue(SKILL_ANIMATION)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}

/*
 * Provides a short-lived visual splash that does nothing but play a GeckoLib animation and removes
 * itself on the server once its tick count passes 10. A synced integer picks the clip: 1 plays
 * bigSplash, 2 plays bigBigSplash, and any other value plays skill. A caller sets the value before
 * adding the entity, so clients receive it together with the spawn.
 */
package com.lanraria.somakespells.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class WaterSplashEntity extends Entity implements GeoEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public WaterSplashEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public void tick() {
        super.tick();
        // Removal comes on the 11th tick, once tickCount exceeds 10.
        if (!this.level().isClientSide && this.tickCount > 10) {
            this.discard();
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // ANIMATION_STATE is declared below, but as a static field it is initialized when the
        // class loads, before any constructor calls this method.
        builder.define(ANIMATION_STATE, 0);
    }

    private static final EntityDataAccessor<Integer> ANIMATION_STATE =
            SynchedEntityData.defineId(WaterSplashEntity.class, EntityDataSerializers.INT);

    public void setAnimationState(int state) {
        this.entityData.set(ANIMATION_STATE, state);
    }

    public int getAnimationState() {
        return this.entityData.get(ANIMATION_STATE);
    }

    /**
     * Nothing is read or written, so the chosen animation state is not kept across saves.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    /**
     * The clip is chosen again from the synced value each time the controller asks, and each clip
     * plays once rather than looping.
     */
    private PlayState predicate(AnimationState<WaterSplashEntity> animationState) {
        if (getAnimationState() == 1) {
            return animationState.setAndContinue(RawAnimation.begin().thenPlay("bigSplash"));
        } else if (getAnimationState() == 2) {
            return animationState.setAndContinue(RawAnimation.begin().thenPlay("bigBigSplash"));
        }
        return animationState.setAndContinue(RawAnimation.begin().thenPlay("skill"));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}

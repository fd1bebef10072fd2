/*
 * Provides a short-lived, purely visual entity for a mirror strike cast effect. It carries a
 * synced radius for rendering, plays a cast animation at double speed and removes itself after a
 * few ticks. It can only be constructed by position when the compatibility layer reports that its
 * entity type is available.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.registries.ModEntityTypes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class MirrorStrikeVisualEntity extends Projectile implements GeoEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.defineId(MirrorStrikeVisualEntity.class, EntityDataSerializers.FLOAT);

    public MirrorStrikeVisualEntity(EntityType<? extends Projectile> entity, Level level) {
        super(entity, level);
        this.setNoGravity(true);
    }

    /**
     * Throws IllegalStateException through resolveEntityType when the compatibility layer is not
     * loaded.
     */
    public MirrorStrikeVisualEntity(Level pLevel, double pX, double pY, double pZ, float radius) {
        this(resolveEntityType(), pLevel);
        this.setPos(pX, pY, pZ);
        this.setRadius(radius);
    }

    private static EntityType<? extends Projectile> resolveEntityType() {
        // The registry entry is checked for null as well as the loaded flag, because the entity
        // type may not be registered without the compatibility layer.
        if (MagicFromTheEastCompat.isLoaded() && ModEntityTypes.MIRROR_STRIKE_VISUAL != null) {
            return ModEntityTypes.MIRROR_STRIKE_VISUAL.get();
        }
        throw new IllegalStateException("Mirror Strike visual entity requires ISS compatibility");
    }

    public void setRadius(float radius) {
        this.entityData.set(RADIUS, radius);
    }

    public float getRadius() {
        return this.entityData.get(RADIUS);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Defaults to 1 until a radius is set or loaded.
        builder.define(RADIUS, 1f);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        // Loading keeps the synced default of 1 when the tag has no Radius key.
        if (compound.contains("Radius")) {
            this.setRadius(compound.getFloat("Radius"));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        compound.putFloat("Radius", this.getRadius());
    }

    @Override
    public void tick() {
        super.tick();
        // Discarded on the tick that tickCount becomes 7, so the visual lasts about seven ticks.
        if (this.tickCount > 6) {
            this.discard();
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllerRegistrar) {
        controllerRegistrar.add(new AnimationController<>(this, "controller", 0,
                event -> event.setAndContinue(RawAnimation.begin().thenPlay("animation.mirror_strike.cast")))
                .setAnimationSpeed(2.0));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}

/*
 * Shows a brief scaled visual at a fixed point. Its synced scale is clamped to 0.65–1.6,
 * getOpenProgress supplies an open-then-close curve, and the server discards it after 12 ticks.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FuneralBloomImpactEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_SCALE =
            SynchedEntityData.defineId(FuneralBloomImpactEntity.class, EntityDataSerializers.FLOAT);
    public static final int LIFETIME = 12;

    @SuppressWarnings("unchecked")
    public FuneralBloomImpactEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public FuneralBloomImpactEntity(Level level, Vec3 position, float scale) {
        this(ModEntityTypes.FUNERAL_BLOOM_IMPACT.get(), level);
        this.setPos(position);
        setScale(scale);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_SCALE, 1.0f);
    }

    public float getScale() {
        return entityData.get(DATA_SCALE);
    }

    public void setScale(float scale) {
        this.entityData.set(DATA_SCALE, Mth.clamp(scale, 0.65f, 1.6f));
    }

    public float getOpenProgress(float partialTick) {
        float t = tickCount + partialTick;
        // Opens over ticks 0–4, holds fully open from 4 to 7, and closes over ticks 7–12, reaching
        // 0 at LIFETIME. Example, t = 9.5: open 1, close 0.5, result 0.5.
        float open = Mth.clamp(t / 4.0f, 0f, 1f);
        float close = Mth.clamp((t - 7.0f) / 5.0f, 0f, 1f);
        return smoothstep(open) * (1f - smoothstep(close));
    }

    private static float smoothstep(float value) {
        return value * value * (3f - 2f * value);
    }

    @Override
    public void tick() {
        super.tick();
        // Only the server discards the entity, and the removal then reaches clients.
        if (!this.level().isClientSide && tickCount >= LIFETIME) {
            this.discard();
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // A missing Scale key reads as 0 and is clamped to 0.65.
        setScale(tag.getFloat("Scale"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Scale", getScale());
    }
}

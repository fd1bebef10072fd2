/* Stand-in for L_Ender's Cataclysm's Lightning_Area_Effect_Entity: an electric field that shocks living entities in its radius until it runs out. */
package com.github.L_Ender.cataclysm.entity.effect;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Lightning_Area_Effect_Entity extends Entity {
    private float radius = 3.0F;
    private float damage = 2.0F;
    private int duration = 60;

    public Lightning_Area_Effect_Entity(EntityType<? extends Lightning_Area_Effect_Entity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && tickCount % 10 == 0) {
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(radius, 1.0, radius))) {
                if (target.isAlive() && target.distanceToSqr(this) <= radius * radius) {
                    target.hurt(damageSources().lightningBolt(), damage);
                }
            }
        }
        if (tickCount >= duration) {
            discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Radius", radius);
        tag.putFloat("Damage", damage);
        tag.putInt("Duration", duration);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        radius = tag.getFloat("Radius");
        damage = tag.getFloat("Damage");
        duration = tag.getInt("Duration");
    }
}

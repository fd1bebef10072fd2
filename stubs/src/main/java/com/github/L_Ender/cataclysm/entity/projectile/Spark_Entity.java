/* Stand-in for L_Ender's Cataclysm's Spark_Entity: a falling electric spark that hurts what it hits and shocks the area around the impact, then is used up. */
package com.github.L_Ender.cataclysm.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class Spark_Entity extends ThrowableProjectile {
    private static final int LIFETIME = 200;
    private float damage = 4.0F;
    private float areaDamage;
    private float areaRadius;

    public Spark_Entity(EntityType<? extends Spark_Entity> type, Level level) {
        super(type, level);
    }

    public float getDamage() {
        return damage;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public float getAreaDamage() {
        return areaDamage;
    }

    public void setAreaDamage(float areaDamage) {
        this.areaDamage = areaDamage;
    }

    public float getAreaRadius() {
        return areaRadius;
    }

    public void setAreaRadius(float areaRadius) {
        this.areaRadius = areaRadius;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && tickCount >= LIFETIME) {
            discard();
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (level().isClientSide) {
            return;
        }
        Entity owner = getOwner();
        result.getEntity().hurt(owner instanceof LivingEntity living ? damageSources().mobAttack(living) : damageSources().lightningBolt(), damage);
        burst(result.getLocation(), result.getEntity());
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        if (!level().isClientSide) {
            burst(result.getLocation(), null);
        }
    }

    private void burst(Vec3 impact, Entity direct) {
        Entity owner = getOwner();
        if (areaDamage > 0.0F && areaRadius > 0.0F) {
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(areaRadius))) {
                if (target != owner && target != direct && target.isAlive() && target.distanceToSqr(impact) <= areaRadius * areaRadius) {
                    target.hurt(damageSources().lightningBolt(), areaDamage);
                }
            }
        }
        discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Damage", damage);
        tag.putFloat("AreaDamage", areaDamage);
        tag.putFloat("AreaRadius", areaRadius);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        damage = tag.getFloat("Damage");
        areaDamage = tag.getFloat("AreaDamage");
        areaRadius = tag.getFloat("AreaRadius");
    }
}

/* Stand-in for L_Ender's Cataclysm's Storm_Serpent_Entity: after a warmup a water serpent rises for a while and damages the living entities it touches. */
package com.github.L_Ender.cataclysm.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Storm_Serpent_Entity extends Entity {
    private static final int ACTIVE_TICKS = 40;
    private int warmupDelayTicks;
    private LivingEntity caster;
    private UUID casterUUID;
    private float damage = 6.0F;
    private boolean right;
    private int activeTicks;

    public Storm_Serpent_Entity(EntityType<? extends Storm_Serpent_Entity> type, Level level) {
        super(type, level);
    }

    public void setCaster(LivingEntity caster) {
        this.caster = caster;
        this.casterUUID = caster == null ? null : caster.getUUID();
    }

    public LivingEntity getCaster() {
        if (caster == null && casterUUID != null && level() instanceof ServerLevel serverLevel
                && serverLevel.getEntity(casterUUID) instanceof LivingEntity living) {
            caster = living;
        }
        return caster;
    }

    public float getDamage() {
        return damage;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    /** Which side the serpent curls to. */
    public void setRight(boolean right) {
        this.right = right;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        if (--warmupDelayTicks >= 0) {
            return;
        }
        if (!level().isClientSide) {
            LivingEntity owner = getCaster();
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox())) {
                if (target != owner && (owner == null || !owner.isAlliedTo(target))) {
                    damage(target);
                }
            }
        }
        if (++activeTicks >= ACTIVE_TICKS) {
            discard();
        }
    }

    protected void damage(LivingEntity target) {
        LivingEntity owner = getCaster();
        if (target.isAlive()) {
            target.hurt(owner != null ? damageSources().mobAttack(owner) : damageSources().magic(), damage);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Warmup", warmupDelayTicks);
        tag.putFloat("Damage", damage);
        tag.putBoolean("Right", right);
        if (casterUUID != null) {
            tag.putUUID("Owner", casterUUID);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        warmupDelayTicks = tag.getInt("Warmup");
        damage = tag.getFloat("Damage");
        right = tag.getBoolean("Right");
        casterUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
    }
}

/* Stand-in for L_Ender's Cataclysm's Phantom_Halberd_Entity: a halberd that rises from the ground after a delay, hurting living entities at its spot once, then vanishes. */
package com.github.L_Ender.cataclysm.entity.projectile;

import java.util.UUID;

import com.github.L_Ender.cataclysm.init.ModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Phantom_Halberd_Entity extends Entity {
    private static final int ACTIVE_TICKS = 20;
    private LivingEntity caster;
    private UUID casterUUID;
    private int warmupDelayTicks;
    private float damage = 5.0F;
    private boolean struck;
    private int activeTicks;

    public Phantom_Halberd_Entity(EntityType<? extends Phantom_Halberd_Entity> type, Level level) {
        super(type, level);
    }

    public Phantom_Halberd_Entity(Level level, double x, double y, double z, float yRot, int warmupDelayTicks, LivingEntity caster, float damage) {
        this(ModEntities.PHANTOM_HALBERD.get(), level);
        setPos(x, y, z);
        setYRot(yRot * (180F / (float) Math.PI));
        this.warmupDelayTicks = warmupDelayTicks;
        this.caster = caster;
        this.casterUUID = caster == null ? null : caster.getUUID();
        this.damage = damage;
    }

    public LivingEntity getCaster() {
        if (caster == null && casterUUID != null && level() instanceof ServerLevel serverLevel
                && serverLevel.getEntity(casterUUID) instanceof LivingEntity living) {
            caster = living;
        }
        return caster;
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
        if (!struck) {
            struck = true;
            if (!level().isClientSide) {
                LivingEntity owner = getCaster();
                for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(0.2, 0.0, 0.2))) {
                    if (target != owner && target.isAlive() && (owner == null || !owner.isAlliedTo(target))) {
                        target.hurt(owner != null ? damageSources().mobAttack(owner) : damageSources().magic(), damage);
                    }
                }
            }
        }
        if (++activeTicks >= ACTIVE_TICKS) {
            discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Warmup", warmupDelayTicks);
        tag.putFloat("Damage", damage);
        if (casterUUID != null) {
            tag.putUUID("Owner", casterUUID);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        warmupDelayTicks = tag.getInt("Warmup");
        damage = tag.getFloat("Damage");
        casterUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
    }
}

/* Stand-in for L_Ender's Cataclysm's Flame_Strike_Entity: a fire column that waits, then burns living entities in its radius until its duration ends. */
package com.github.L_Ender.cataclysm.entity.effect;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class Flame_Strike_Entity extends Entity {
    private LivingEntity owner;
    private UUID ownerUUID;
    private float radius = 1.0F;
    private float damage = 5.0F;
    private int duration = 100;
    private int waitTime = 20;
    private boolean see;
    private boolean waiting = true;

    public Flame_Strike_Entity(EntityType<? extends Flame_Strike_Entity> type, Level level) {
        super(type, level);
    }

    /**
     * Nothing is synced here, so a client copy keeps its default radius and wait state whatever
     * the server sets; the mod's flame strike sends these to clients for drawing.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    public LivingEntity getOwner() {
        if (owner == null && ownerUUID != null && level() instanceof ServerLevel serverLevel
                && serverLevel.getEntity(ownerUUID) instanceof LivingEntity living) {
            owner = living;
        }
        return owner;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public void setSee(boolean see) {
        this.see = see;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    @Override
    public void tick() {
        super.tick();
        if (waitTime > 0) {
            --waitTime;
            waiting = true;
            return;
        }
        waiting = false;
        if (!level().isClientSide && tickCount % 10 == 0) {
            burnTargets();
        }
        if (--duration <= 0) {
            discard();
        }
    }

    private void burnTargets() {
        LivingEntity caster = getOwner();
        DamageSource source = caster != null ? damageSources().mobAttack(caster) : damageSources().inFire();
        AABB area = new AABB(getX() - radius, getY(), getZ() - radius, getX() + radius, getY() + 3.0, getZ() + radius);
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, area)) {
            double dx = target.getX() - getX();
            double dz = target.getZ() - getZ();
            if (target != caster && target.isAlive() && dx * dx + dz * dz <= radius * radius
                    && (caster == null || !caster.isAlliedTo(target)) && target.hurt(source, damage)) {
                target.setRemainingFireTicks(100);
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Radius", radius);
        tag.putInt("Duration", duration);
        tag.putInt("WaitTime", waitTime);
        if (ownerUUID != null) {
            tag.putUUID("Owner", ownerUUID);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        radius = tag.getFloat("Radius");
        duration = tag.getInt("Duration");
        waitTime = tag.getInt("WaitTime");
        ownerUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
    }
}

/* Stand-in for L_Ender's Cataclysm's Wave_Entity: a travelling wave that falls with gravity, hurts and pushes each living entity it sweeps once, and ends after its max ticks. */
package com.github.L_Ender.cataclysm.entity.effect;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Wave_Entity extends Entity {
    private final Set<UUID> hit = new HashSet<>();
    private LivingEntity owner;
    private UUID ownerUUID;
    private int lifespan;
    private int maxTicks = 40;
    private float damage = 5.0F;

    public Wave_Entity(EntityType<? extends Wave_Entity> type, Level level) {
        super(type, level);
    }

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

    public int getLifespan() {
        return lifespan;
    }

    public void setLifespan(int lifespan) {
        this.lifespan = lifespan;
    }

    public int getMaxTicks() {
        return maxTicks;
    }

    public void setMaxTicks(int maxTicks) {
        this.maxTicks = maxTicks;
    }

    public float getDamage() {
        return damage;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.08;
    }

    @Override
    public void tick() {
        super.tick();
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().multiply(0.9, 0.98, 0.9));
        if (!level().isClientSide) {
            sweep();
            if (++lifespan >= maxTicks) {
                discard();
            }
        }
    }

    private void sweep() {
        LivingEntity caster = getOwner();
        Vec3 push = getDeltaMovement().multiply(1.0, 0.0, 1.0);
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox())) {
            if (target == caster || !target.isAlive() || caster != null && caster.isAlliedTo(target) || !hit.add(target.getUUID())) {
                continue;
            }
            if (target.hurt(caster != null ? damageSources().mobAttack(caster) : damageSources().generic(), damage)) {
                target.push(push.x, 0.3, push.z);
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Lifespan", lifespan);
        tag.putInt("MaxTicks", maxTicks);
        tag.putFloat("Damage", damage);
        if (ownerUUID != null) {
            tag.putUUID("Owner", ownerUUID);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        lifespan = tag.getInt("Lifespan");
        maxTicks = tag.getInt("MaxTicks");
        damage = tag.getFloat("Damage");
        ownerUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
    }
}

/* Stand-in for L_Ender's Cataclysm's Axe_Blade_Entity: a flying axe blade that cuts each living entity it passes once, until it hits a block or its time runs out. */
package com.github.L_Ender.cataclysm.entity.projectile;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import com.github.L_Ender.cataclysm.init.ModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Axe_Blade_Entity extends Entity {
    private static final int LIFETIME = 30;
    private final Set<UUID> hit = new HashSet<>();
    private LivingEntity caster;
    private UUID casterUUID;
    private float damage = 5.0F;

    public Axe_Blade_Entity(EntityType<? extends Axe_Blade_Entity> type, Level level) {
        super(type, level);
    }

    public Axe_Blade_Entity(LivingEntity caster, double motionX, double motionY, double motionZ, Level level, float damage, float yRot) {
        this(ModEntities.AXE_BLADE.get(), level);
        this.caster = caster;
        this.casterUUID = caster.getUUID();
        this.damage = damage;
        setYRot(yRot);
        setPos(caster.getX(), caster.getY(), caster.getZ());
        setDeltaMovement(new Vec3(motionX, motionY, motionZ));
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
        Vec3 motion = getDeltaMovement();
        if (!level().noCollision(this, getBoundingBox().move(motion))) {
            discard();
            return;
        }
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        if (!level().isClientSide) {
            LivingEntity owner = getCaster();
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(0.5))) {
                if (target != owner && target.isAlive() && (owner == null || !owner.isAlliedTo(target)) && hit.add(target.getUUID())) {
                    target.hurt(owner != null ? damageSources().mobAttack(owner) : damageSources().generic(), damage);
                }
            }
            if (tickCount >= LIFETIME) {
                discard();
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Damage", damage);
        if (casterUUID != null) {
            tag.putUUID("Owner", casterUUID);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        damage = tag.getFloat("Damage");
        casterUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
    }
}

/* Stand-in for L_Ender's Cataclysm's Lightning_Storm_Entity: after a warmup a bolt strikes once, hurting living entities in its area (flat damage plus a share of max health), then fades. */
package com.github.L_Ender.cataclysm.entity.effect;

import java.util.UUID;

import com.github.L_Ender.cataclysm.init.ModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Lightning_Storm_Entity extends Entity {
    private static final int LINGER_TICKS = 20;
    private LivingEntity caster;
    private UUID casterUUID;
    private int warmupDelayTicks;
    private float damage;
    private float hpDamage;
    private float areaSize = 1.0F;
    private boolean struck;
    private int lingerTicks;

    public Lightning_Storm_Entity(EntityType<? extends Lightning_Storm_Entity> type, Level level) {
        super(type, level);
    }

    public Lightning_Storm_Entity(Level level, double x, double y, double z, float yRot, int warmupDelayTicks, float damage,
                                  float hpDamage, LivingEntity caster, float areaSize) {
        this(ModEntities.LIGHTNING_STORM.get(), level);
        setPos(x, y, z);
        setYRot(yRot * (180F / (float) Math.PI));
        this.warmupDelayTicks = warmupDelayTicks;
        this.damage = damage;
        this.hpDamage = hpDamage;
        this.areaSize = areaSize;
        this.caster = caster;
        this.casterUUID = caster == null ? null : caster.getUUID();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public LivingEntity getCaster() {
        if (caster == null && casterUUID != null && level() instanceof ServerLevel serverLevel
                && serverLevel.getEntity(casterUUID) instanceof LivingEntity living) {
            caster = living;
        }
        return caster;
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
                strike();
            }
        }
        if (++lingerTicks >= LINGER_TICKS) {
            discard();
        }
    }

    private void strike() {
        LivingEntity owner = getCaster();
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(areaSize, 0.0, areaSize))) {
            if (target == owner || !target.isAlive() || owner != null && owner.isAlliedTo(target)) {
                continue;
            }
            float amount = damage + target.getMaxHealth() * hpDamage * 0.01F;
            if (amount > 0.0F) {
                target.hurt(owner != null ? damageSources().mobAttack(owner) : damageSources().lightningBolt(), amount);
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Warmup", warmupDelayTicks);
        tag.putFloat("Damage", damage);
        tag.putFloat("HpDamage", hpDamage);
        tag.putFloat("AreaSize", areaSize);
        if (casterUUID != null) {
            tag.putUUID("Owner", casterUUID);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        warmupDelayTicks = tag.getInt("Warmup");
        damage = tag.getFloat("Damage");
        hpDamage = tag.getFloat("HpDamage");
        areaSize = tag.getFloat("AreaSize");
        casterUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
    }
}

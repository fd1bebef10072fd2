/*
 * Flies a blood projectile from above its owner's head in a straight line at a fixed velocity. It
 * tests each tick's movement for entity or block hits and detonates on a hit or once it is older
 * than 60 ticks. Detonation is server-only and sets a synced burst flag, which freezes the
 * projectile, switches the client to the burst animation and leads to removal 8 ticks later. The
 * blast damages and debuffs nearby living entities and fans 12 CrimsonNeedleEntity projectiles out
 * around the horizon.
 */
package com.lanraria.somakespells.entity.boss.crimson_sovereign;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.lanraria.somakespells.registries.ModEntityTypes;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * 血线球投射物。
 *
 * <p>朝目标位置飞行，击中实体、方块或飞行超过 60 tick 后在原地爆炸：
 * 造成范围伤害，并向四周水平射出 12 根 {@link CrimsonNeedleEntity}。
 */
public class BloodSpoolEntity extends Projectile implements GeoEntity {

    private static final EntityDataAccessor<Boolean> DATA_BURST = SynchedEntityData
            .defineId(BloodSpoolEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Float> DATA_DAMAGE = SynchedEntityData
            .defineId(BloodSpoolEntity.class, EntityDataSerializers.FLOAT);

    private static final RawAnimation FLIGHT_ANIM = RawAnimation.begin().thenLoop("animation.blood_spool.flight");
    private static final RawAnimation BURST_ANIM  = RawAnimation.begin().thenPlayAndHold("animation.blood_spool.burst");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Counts ticks spent in the burst state. It is not saved, so a spool reloaded mid-burst counts
     * its 8 ticks again.
     */
    private int burstTicks = 0;

    public BloodSpoolEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = false;
    }

    /** 从 owner 头顶上方生成，朝 targetPos 飞行。 */
    public BloodSpoolEntity(Level level, LivingEntity owner, Vec3 targetPos, float speed, float damage) {
        this(ModEntityTypes.BLOOD_SPOOL.get(), level);
        this.setOwner(owner);
        this.setPos(owner.getX(), owner.getEyeY() + 0.5, owner.getZ());
        this.setDamage(damage);
        // Velocity is the unit direction from the spawn point, half a block above the owner's
        // eyes, toward targetPos, times speed; speed is therefore in blocks per tick.
        Vec3 dir = targetPos.subtract(this.position()).normalize();
        this.setDeltaMovement(dir.scale(speed));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_BURST, false);
        builder.define(DATA_DAMAGE, 18.0F);
    }

    public boolean isBurst() { return this.entityData.get(DATA_BURST); }
    public void setBurst(boolean burst) { this.entityData.set(DATA_BURST, burst); }

    public float getDamage() { return this.entityData.get(DATA_DAMAGE); }
    public void setDamage(float damage) { this.entityData.set(DATA_DAMAGE, damage); }

    @Override
    public void tick() {
        super.tick();

        // After bursting, the spool stands still on both sides, and only the server removes it, on
        // the 8th burst tick.
        if (this.isBurst()) {
            this.setDeltaMovement(Vec3.ZERO);
            this.burstTicks++;
            if (!this.level().isClientSide && this.burstTicks >= 8) {
                this.discard();
            }
            return;
        }

        Vec3 pos = this.position();
        Vec3 delta = this.getDeltaMovement();
        Vec3 nextPos = pos.add(delta);

        // The hit test covers this tick's whole move along the velocity. On a hit, the spool stays
        // at its current position and onHit dispatches to the entity or block handler.
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) {
            this.onHit(hit);
            return;
        }
        // The position is advanced here by the full velocity, with no gravity or drag applied, so
        // the path stays straight.
        this.setPos(nextPos);

        if (this.level() instanceof ServerLevel sLevel) {
            // Trail particles spawn on each flight tick. The timeout below first fires at
            // tickCount 61, and from the next tick the burst branch takes over.
            sLevel.sendParticles(ParticleTypes.CRIMSON_SPORE, this.getX(), this.getY(), this.getZ(),
                    4, 0.2, 0.2, 0.2, 0.05);
            // 超过 60 tick 强制 detonate
            if (this.tickCount > 60) detonate(sLevel);
        }
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // Dead entities, spectators, the owner and anything allied to the owner are never hit;
        // everything else falls to the base Projectile rules.
        if (!target.isAlive() || target.isSpectator()) return false;
        if (target == this.getOwner()) return false; // 不炸自己
        if (this.getOwner() != null && target.isAlliedTo(this.getOwner())) return false;
        return super.canHitEntity(target);
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        // Detonation happens only server-side; on the client, a hit just skips that tick's
        // movement.
        if (this.level() instanceof ServerLevel sLevel) detonate(sLevel);
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        super.onHitBlock(hit);
        if (this.level() instanceof ServerLevel sLevel) detonate(sLevel);
    }

    private void detonate(ServerLevel level) {
        // This guard stops a hit and the timeout from both detonating. The synced flag also drives
        // the client animation.
        if (this.isBurst()) return;
        this.setBurst(true);

        Vec3 c = this.position();
        ScreenShake_Entity.ScreenShake(level, c, 20F, 0.22F, 0, 14);

        // AOE 主伤（排除 CrimsonSovereignEntity）
        List<LivingEntity> hits = level.getEntitiesOfClass(LivingEntity.class,
                this.getBoundingBox().inflate(4.0),
                e -> e.isAlive() && !(e instanceof CrimsonSovereignEntity));
        // Null when the owner is gone or not living; the blast damage then has no attacker, and
        // null is passed to each needle.
        LivingEntity cause = (this.getOwner() instanceof LivingEntity la) ? la : null;
        for (LivingEntity e : hits) {
            // Each living non-sovereign entity touching the spool's box grown by 4 blocks takes
            // the configured damage, plus Slowness III for 2 seconds and Wither II for 3 seconds.
            DamageSources.applyDamage(e, this.getDamage(), level.damageSources().mobAttack(cause));
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 2));
            e.addEffect(new MobEffectInstance(MobEffects.WITHER, 60, 1));
        }

        // 爆炸 SFX + VFX
        level.playSound(null, this.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.HOSTILE, 1.6F, 0.8F);
        level.sendParticles(ParticleTypes.CRIMSON_SPORE, c.x, c.y, c.z, 50, 1.2, 1.2, 1.2, 0.1);
        MagicManager.spawnParticles(level, ParticleHelper.BLOOD,
                c.x, c.y, c.z, 36, 0.9, 0.9, 0.9, 0.15, true);

        // 联动鲜血尖刺：12 根沿水平圆周均匀分布，略微向上
        final int needleCount = 12;
        for (int i = 0; i < needleCount; i++) {
            // Angles step by 30 degrees, so needle 3 gets direction (≈0, 0.12, 1). The vector is
            // not normalized, and its 0.12 Y component gives the slight upward tilt.
            double a = 2 * Math.PI / needleCount * i;
            double dx = Math.cos(a);
            double dz = Math.sin(a);
            Vec3 dir = new Vec3(dx, 0.12, dz);
            CrimsonNeedleEntity needle = new CrimsonNeedleEntity(level, cause, dir, 0.95F, 8.0F);
            // Each needle starts 0.2 blocks above the blast centre.
            needle.setPos(c.x, c.y + 0.2, c.z);
            level.addFreshEntity(needle);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Burst and damage are saved with the base projectile data; on load, only the keys that
        // exist are restored.
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Burst", this.isBurst());
        tag.putFloat("Damage", this.getDamage());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Burst")) this.setBurst(tag.getBoolean("Burst"));
        if (tag.contains("Damage")) this.setDamage(tag.getFloat("Damage"));
    }

    // ==================== GeckoLib ====================
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    private PlayState predicate(AnimationState<BloodSpoolEntity> state) {
        // Follows the synced burst flag, so the client switches to the held burst animation as
        // soon as the server detonates.
        return this.isBurst() ? state.setAndContinue(BURST_ANIM)
                : state.setAndContinue(FLIGHT_ANIM);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}

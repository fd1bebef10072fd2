/*
 * Drives a ground-summoned blood claw through a fixed tick schedule measured from a synced warmup.
 * The schedule runs through a particle-only windup, an eruption, a single grasp hit and a held
 * squeeze that deals periodic damage and heals the owning sovereign, then a sink before removal.
 * All gameplay runs in tick on the server only. The client reads the same tickCount and synced
 * warmup in the animation predicate to choose emerge, grasp, hold or sink. Damage, scale, warmup
 * and owner UUID live in synced entity data so both sides agree, and two flags record that the
 * one-shot eruption and grasp have fired.
 */
package com.lanraria.somakespells.entity.boss.crimson_sovereign;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.lanraria.somakespells.registries.ModEntityTypes;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.List;
import java.util.UUID;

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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * 鲜血抓握 —— 在目标位置从地下召唤血爪。
 *
 * <h3>时间线（默认蓄力 16 tick）</h3>
 * <table>
 *   <tr><td>tickCount 0 ~ 15</td><td>蓄力，仅粒子，不显示模型</td></tr>
 *   <tr><td>tickCount 16</td><td>出土，{@link #erupted} = true，播放 {@code emerge} 动画</td></tr>
 *   <tr><td>tickCount 27</td><td>抓握判定：对范围内所有目标造成伤害 + Slowness V + Weakness II + 下压，播放 {@code grasp} 动画</td></tr>
 *   <tr><td>tickCount 28 ~ 50</td><td>挤压（{@code hold} 动画从 36 起循环）；每 4 tick 结算一次持续伤害 + 血液供养</td></tr>
 *   <tr><td>tickCount 51</td><td>{@code sink} PlayAndHold 陷回地中，停在最后一帧</td></tr>
 *   <tr><td>tickCount 65</td><td>discard</td></tr>
 * </table>
 */
public class BloodGraspEntity extends Entity implements GeoEntity {
    /**
     * Default windup length. The derived constants below assume it, while tick and predicate
     * recompute the same offsets from getWarmup(), so a custom warmup shifts every later phase by
     * the same amount.
     */
    public static final int WARMUP_TICKS   = 16;
    public static final int EMERGE_DURATION = 11;
    public static final int GRASP_TICK     = WARMUP_TICKS + EMERGE_DURATION; // 27
    public static final int HOLD_DURATION  = 24;
    public static final int SINK_TICK      = GRASP_TICK + HOLD_DURATION;     // 51
    /**
     * The 14 ticks after sinking give the held sink animation time to play. tick discards at the
     * same warmup + 11 + 24 + 14 offset, which is 65 for the default warmup.
     */
    public static final int TOTAL_LIFETIME = SINK_TICK + 14;                 // 65

    /**
     * Synced so the client-side animation predicate and renderer see the values the server was
     * given; the defaults are set in defineSynchedData.
     */
    private static final EntityDataAccessor<Float> DATA_DAMAGE = SynchedEntityData
            .defineId(BloodGraspEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_SCALE = SynchedEntityData
            .defineId(BloodGraspEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_WARMUP = SynchedEntityData
            .defineId(BloodGraspEntity.class, EntityDataSerializers.INT);
    /**
     * Empty when spawned without an owner; in that case the grasp hit has a null attacker and the
     * squeeze heals no one.
     */
    private static final EntityDataAccessor<java.util.Optional<java.util.UUID>> DATA_OWNER = SynchedEntityData
            .defineId(BloodGraspEntity.class, EntityDataSerializers.OPTIONAL_UUID);

    // ----- 动画 -----
    private static final RawAnimation EMERGE_ANIM = RawAnimation.begin().thenPlay("animation.blood_grasp.emerge");
    private static final RawAnimation GRASP_ANIM = RawAnimation.begin().thenPlay("animation.blood_grasp.grasp");
    private static final RawAnimation HOLD_ANIM = RawAnimation.begin().thenLoop("animation.blood_grasp.hold");
    private static final RawAnimation SINK_ANIM = RawAnimation.begin().thenPlayAndHold("animation.blood_grasp.sink");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * One-shot guards for the eruption and grasp blocks, written to and read back from the save
     * tag.
     */
    private boolean erupted = false;
    private boolean grasped = false;

    public BloodGraspEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
    }

    /**
     * Sets every synced property. A null owner leaves the empty default. warmupTicks moves all
     * later phases; for example, 10 gives the grasp at 21, the sink at 45 and removal at 59.
     */
    public BloodGraspEntity(Level level, Vec3 pos, float damage, float scale, int warmupTicks, @Nullable UUID ownerUuid) {
        this(ModEntityTypes.BLOOD_GRASP.get(), level);
        this.setPos(pos);
        this.setDamage(damage);
        this.setScale(scale);
        this.setWarmup(warmupTicks);
        if (ownerUuid != null) this.setOwnerUuid(ownerUuid);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Used when the short constructor is called or a save tag lacks a key: 16 damage, 1.2
        // scale, a 16-tick warmup and no owner.
        builder.define(DATA_DAMAGE, 16.0F);
        builder.define(DATA_SCALE, 1.2F);
        builder.define(DATA_WARMUP, WARMUP_TICKS);
        builder.define(DATA_OWNER, java.util.Optional.empty());
    }

    // ==================== owner-configurable properties ====================
    public float getDamage() { return this.entityData.get(DATA_DAMAGE); }
    public void setDamage(float damage) { this.entityData.set(DATA_DAMAGE, damage); }

    public float getVisualScale() { return this.entityData.get(DATA_SCALE); }
    public void setScale(float scale) { this.entityData.set(DATA_SCALE, scale); }

    public int getWarmup() { return this.entityData.get(DATA_WARMUP); }
    public void setWarmup(int warmup) { this.entityData.set(DATA_WARMUP, warmup); }

    public java.util.Optional<java.util.UUID> getOwnerUuid() { return this.entityData.get(DATA_OWNER); }
    public void setOwnerUuid(java.util.UUID uuid) { this.entityData.set(DATA_OWNER, java.util.Optional.ofNullable(uuid)); }

    /** 仅当已进入 emerge 阶段（蓄力结束）时为 true。 */
    public boolean isClawEmerged() { return this.tickCount >= getWarmup(); }

    @Override
    public void tick() {
        super.tick();

        final int warmup     = getWarmup();
        // With the default warmup of 16, this gives the grasp at 27 and the sink at 51.
        final int graspTick  = warmup + EMERGE_DURATION;
        final int sinkTick   = graspTick + HOLD_DURATION;

        // Client instances stop here, so sounds, particles, damage and discard all happen
        // server-side while the client only animates.
        if (!(this.level() instanceof ServerLevel sLevel)) return;

        // --- 蓄力：播放 sfx + 粒子 ---
        if (this.tickCount < warmup) {
            if (this.tickCount == 1) {
                sLevel.playSound(null, this.blockPosition(), SoundEvents.HONEY_BLOCK_PLACE, SoundSource.HOSTILE, 1.2F, 0.7F);
            }
            // Spores spawn every other tick, and their horizontal spread grows with visual scale
            // (0.45 × 1.2 = 0.54 at the default).
            if (this.tickCount % 2 == 0) {
                sLevel.sendParticles(ParticleTypes.CRIMSON_SPORE, this.getX(), this.getY() + 0.05, this.getZ(),
                        6, 0.45 * getVisualScale(), 0.02, 0.45 * getVisualScale(), 0.02);
            }
        }

        // --- 出土帧 ---
        if (this.tickCount == warmup && !this.erupted) {
            // The flag keeps the eruption burst to a single run even if this tick condition is met
            // again.
            this.erupted = true;
            sLevel.playSound(null, this.blockPosition(), SoundEvents.WARDEN_DIG, SoundSource.HOSTILE, 1.6F, 0.9F);
            sLevel.playSound(null, this.blockPosition(), SoundEvents.SLIME_BLOCK_BREAK, SoundSource.HOSTILE, 1.8F, 0.6F);
            sLevel.sendParticles(ParticleTypes.CRIMSON_SPORE, this.getX(), this.getY() + 0.8, this.getZ(),
                    35, 0.35, 0.8, 0.35, 0.12);
        }

        // --- 抓握命中帧 ---
        if (this.tickCount == graspTick && !this.grasped) {
            this.grasped = true;
            applyGraspImpact(sLevel);
        }

        // --- 挤压持续伤害 ---
        if (this.tickCount > graspTick && this.tickCount < sinkTick) {
            // Runs on every tick strictly between the grasp and the sink, which is 28 to 50 with
            // the default warmup.
            holdAndSiphon(sLevel);
        }

        // --- 陷回地面 ---
        if (this.tickCount == sinkTick) {
            sLevel.playSound(null, this.blockPosition(), SoundEvents.HONEY_BLOCK_BREAK, SoundSource.HOSTILE, 1.2F, 0.6F);
            sLevel.sendParticles(ParticleTypes.CRIMSON_SPORE, this.getX(), this.getY() + 0.3, this.getZ(),
                    15, 0.3, 0.2, 0.3, 0.05);
        }

        // --- 清理 ---
        if (this.tickCount >= warmup + EMERGE_DURATION + HOLD_DURATION + 14) {
            // Removal happens at warmup + 49, so 65 by default, 14 ticks after sinking starts.
            this.discard();
        }
    }

    /**
     * Single hit at the grasp tick. Every living non-sovereign entity in the box takes the
     * configured damage, Slowness V for 3 seconds and Weakness II for 4 seconds, and has its
     * velocity replaced by a downward push.
     */
    private void applyGraspImpact(ServerLevel level) {
        // 范围：以爪爪脚底为中心，1.4 半径 × scale
        float radius = 1.4F * getVisualScale();
        // Horizontal reach is 1.4 × scale beyond each side of the bounding box (1.68 blocks at
        // scale 1.2), and vertical reach is 2 blocks up and down.
        AABB box = this.getBoundingBox().inflate(radius, 2.0, radius);
        // Any CrimsonSovereignEntity is skipped, not only the owner.
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e.isAlive() && !(e instanceof CrimsonSovereignEntity));

        // The owner is looked up by UUID on each call. If it is not loaded or not a LivingEntity,
        // the damage source gets a null attacker.
        Entity owner = this.getOwnerUuid().isPresent()
                ? level.getEntity(this.getOwnerUuid().get()) : null;

        for (LivingEntity e : targets) {
            DamageSources.applyDamage(e, this.getDamage(),
                    level.damageSources().mobAttack(owner instanceof LivingEntity la ? la : null));
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 4));
            e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 80, 1));
            // 抓握带来强下压
            e.setDeltaMovement(0, -0.22, 0);
            // Marks the entity so the overwritten velocity is sent to its client.
            e.hurtMarked = true;
        }
        // 抓握峰值屏幕震动
        ScreenShake_Entity.ScreenShake(level, this.position(), 14F, 0.16F, 0, 8);
        level.playSound(null, this.blockPosition(), SoundEvents.RAVAGER_ATTACK, SoundSource.HOSTILE, 1.6F, 0.7F);
        level.sendParticles(ParticleTypes.CRIMSON_SPORE, this.getX(), this.getY() + 0.8, this.getZ(),
                40, 0.5, 0.4, 0.5, 0.10);
        MagicManager.spawnParticles(level, ParticleHelper.BLOOD, this.getX(), this.getY() + 0.7, this.getZ(),
                22, 0.35, 0.50, 0.35, 0.12, true);
    }

    /**
     * Runs on each hold tick. Targets in a slightly smaller box than the grasp (1.2 × scale, 1.8
     * vertical) are pinned with a slow downward velocity. On every fourth tick they take 2 magic
     * damage, and a living sovereign owner regains 2 health per target.
     */
    private void holdAndSiphon(ServerLevel level) {
        float radius = 1.2F * getVisualScale();
        AABB box = this.getBoundingBox().inflate(radius, 1.8, radius);
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e.isAlive() && !(e instanceof CrimsonSovereignEntity));

        CrimsonSovereignEntity sovereign = null;
        if (this.getOwnerUuid().isPresent()) {
            Entity owner = level.getEntity(this.getOwnerUuid().get());
            // Healing needs the owner to resolve to a living CrimsonSovereignEntity; with any
            // other owner, or none, the damage still applies.
            if (owner instanceof CrimsonSovereignEntity cs && cs.isAlive()) sovereign = cs;
        }

        for (LivingEntity e : targets) {
            // 悬空挤压：速度接近 0，限制上移
            e.setDeltaMovement(0, -0.05, 0);
            // Marks the entity so the pinned velocity is sent to its client.
            e.hurtMarked = true;
            // Resetting fall distance every tick keeps the forced descent from building up fall
            // damage.
            e.fallDistance = 0F;
            // Gated on absolute tickCount, so with the default warmup the pulses land on 28, 32 …
            // 48. That is six pulses: 12 damage per target and up to 12 healing per target.
            if (this.tickCount % 4 == 0) {
                // 持续伤害
                // Clears the damage cooldown so every pulse lands.
                e.invulnerableTime = 0;
                e.hurt(level.damageSources().magic(), 2.0F);
                // 血液供养：把生命值"虹吸"给 Boss
                if (sovereign != null) {
                    sovereign.heal(2.0F);
                    // 视觉连线
                    Vec3 from = e.position().add(0, e.getBbHeight() * 0.6, 0);
                    Vec3 to = sovereign.position().add(0, 3.2, 0);
                    Vec3 dir = to.subtract(from);
                    // Four beads at fractions 0, 0.25, 0.5 and 0.75 run from 60% of the target's
                    // height toward 3.2 blocks above the sovereign's feet; the endpoint itself
                    // gets no particle.
                    for (int i = 0; i < 4; i++) {
                        double p = i / 4.0;
                        Vec3 pt = from.add(dir.scale(p));
                        level.sendParticles(ParticleTypes.CRIMSON_SPORE, pt.x, pt.y, pt.z,
                                1, 0.05, 0.05, 0.05, 0.01);
                        MagicManager.spawnParticles(level, ParticleHelper.BLOOD, pt.x, pt.y, pt.z,
                                1, 0.04, 0.04, 0.04, 0.01, true);
                    }
                }
            }
        }
    }

    // ==================== persistence ====================
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Only keys present in the tag overwrite the synced defaults, and missing flags read as
        // false.
        if (tag.contains("Damage")) setDamage(tag.getFloat("Damage"));
        if (tag.contains("Scale")) setScale(tag.getFloat("Scale"));
        if (tag.contains("Warmup")) setWarmup(tag.getInt("Warmup"));
        if (tag.hasUUID("OwnerUUID")) setOwnerUuid(tag.getUUID("OwnerUUID"));
        this.erupted = tag.getBoolean("Erupted");
        this.grasped = tag.getBoolean("Grasped");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Damage", getDamage());
        tag.putFloat("Scale", getVisualScale());
        tag.putInt("Warmup", getWarmup());
        // The owner UUID is written only when present, matching the hasUUID check on load.
        getOwnerUuid().ifPresent(uuid -> tag.putUUID("OwnerUUID", uuid));
        tag.putBoolean("Erupted", this.erupted);
        tag.putBoolean("Grasped", this.grasped);
    }

    // ==================== GeckoLib ====================
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition time of 0 makes each phase change switch animations immediately.
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    private PlayState predicate(AnimationState<BloodGraspEntity> state) {
        // Uses the same tickCount and synced warmup as tick, so the animation phases line up with
        // the server events.
        int age        = this.tickCount;
        int warmup     = getWarmup();
        int graspTick  = warmup + EMERGE_DURATION;
        int sinkTick   = graspTick + HOLD_DURATION;

        if (age < warmup) return PlayState.STOP; // 蓄力期不播放动画
        if (age < graspTick) {
            return state.setAndContinue(EMERGE_ANIM);
        }
        // Grasp gets 9 ticks (27 to 35 by default), and then hold loops from 36 until the sink.
        if (age < graspTick + 9) {
            return state.setAndContinue(GRASP_ANIM);
        }
        if (age < sinkTick) {
            return state.setAndContinue(HOLD_ANIM);
        }
        // Sink plays once and holds its last frame through the remaining 14 ticks until discard.
        return state.setAndContinue(SINK_ANIM);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}

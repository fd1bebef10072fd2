/*
 * Runs one end of a two-anchor trap. After spawning, each anchor arms itself on its 13th tick. On
 * the server, every even tick, only the anchor with the lower entity id tests the box spanned by
 * the pair for a living entity (other than the Crimson Sovereign). The first entity found takes
 * damage and effects, a blood grasp is spawned on it, and both anchors break. Anchors also break
 * when their health reaches zero, which takes the pair down too, or when their lifetime runs out.
 * A broken anchor plays its break animation for a short time and then discards itself.
 */
package com.lanraria.somakespells.entity.boss.crimson_sovereign;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.lanraria.somakespells.particle.BloodSlashParticleOptions;
import com.lanraria.somakespells.registries.ModEntityTypes;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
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
 * A suture anchor. Anchors come in pairs; each stores the UUID of its mate. While armed, a
 * thread runs between the two anchors, and any living entity (other than the Crimson Sovereign)
 * crossing it is struck. When one anchor is destroyed, its pair breaks as well.
 */
public class SutureAnchorEntity extends Entity implements GeoEntity {

    /** Total damage required to destroy a suture anchor. */
    public static final float MAX_HEALTH = 60f;

    /**
     * Empty until setPairUuid is called. Synced so clients hold it too, but the pair entity itself
     * is only looked up on the server.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_PAIR_UUID =
            SynchedEntityData.defineId(SutureAnchorEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    /**
     * Flipped to true in tick once lifeTicks reaches 13. While it is false, the thread check and
     * idle particles do not run.
     */
    private static final EntityDataAccessor<Boolean> DATA_ARMED =
            SynchedEntityData.defineId(SutureAnchorEntity.class, EntityDataSerializers.BOOLEAN);
    /** Once an anchor breaks it stays broken — disables targeting, plays a break animation. */
    private static final EntityDataAccessor<Boolean> DATA_BROKEN =
            SynchedEntityData.defineId(SutureAnchorEntity.class, EntityDataSerializers.BOOLEAN);
    /** Current health, synced to clients. */
    private static final EntityDataAccessor<Float> DATA_HEALTH =
            SynchedEntityData.defineId(SutureAnchorEntity.class, EntityDataSerializers.FLOAT);

    private static final RawAnimation ARM_ANIM = RawAnimation.begin().thenPlay("animation.suture_anchor.arm");
    private static final RawAnimation ARMED_ANIM = RawAnimation.begin().thenLoop("animation.suture_anchor.armed");
    private static final RawAnimation BREAK_ANIM = RawAnimation.begin().thenPlayAndHold("animation.suture_anchor.break");

    /**
     * GeckoLib per-instance animation state, returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /** Cached reference to the paired anchor — re-resolved when the cached entity is no longer alive. */
    private SutureAnchorEntity cachedPair = null;

    /**
     * Counts ticks since spawn and is saved to NBT, so the 13-tick arming and the 400-tick
     * lifetime continue across reloads.
     */
    private int lifeTicks = 0;
    /**
     * Counts ticks spent broken. It is not saved, so a broken anchor reloaded from disk starts its
     * 24-tick decay again.
     */
    private int brokenTicks = 0;

    /** UUID of the caster; passed on to the blood grasp spawned when the thread is crossed. */
    private UUID ownerUuid = null;

    /**
     * noPhysics lets the anchor move without block collision checks.
     */
    public SutureAnchorEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
    }

    /**
     * ownerUuid may be null. It is only passed on to the BloodGraspEntity spawned in
     * checkThreadCrossing.
     */
    public SutureAnchorEntity(Level level, Vec3 pos, @Nullable UUID ownerUuid) {
        this(ModEntityTypes.SUTURE_ANCHOR.get(), level);
        this.setPos(pos);
        this.ownerUuid = ownerUuid;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_PAIR_UUID, Optional.empty());
        builder.define(DATA_ARMED, false);
        builder.define(DATA_BROKEN, false);
        // Every anchor starts at MAX_HEALTH. readAdditionalSaveData only overrides this when the
        // tag has a Health entry.
        builder.define(DATA_HEALTH, MAX_HEALTH);
    }

    public Optional<UUID> getPairUuid() { return this.entityData.get(DATA_PAIR_UUID); }
    public void setPairUuid(UUID uuid) { this.entityData.set(DATA_PAIR_UUID, Optional.ofNullable(uuid)); }

    public boolean isArmed() { return this.entityData.get(DATA_ARMED); }
    public void setArmed(boolean armed) { this.entityData.set(DATA_ARMED, armed); }

    public boolean isBroken() { return this.entityData.get(DATA_BROKEN); }
    public void setBroken(boolean broken) { this.entityData.set(DATA_BROKEN, broken); }

    public float getHealth() { return this.entityData.get(DATA_HEALTH); }
    /**
     * Health is clamped at zero, so the stored value never goes negative even on overkill.
     */
    public void setHealth(float health) { this.entityData.set(DATA_HEALTH, Math.max(0f, health)); }

    /** Anchors can be targeted until they break. */
    @Override
    public boolean isPickable() { return !this.isBroken(); }

    /**
     * Returns false once broken, as isPickable does, so a broken anchor cannot be targeted or
     * struck again.
     */
    @Override
    public boolean isAttackable() { return !this.isBroken(); }

    /** Incoming damage reduces health; when it is depleted, this anchor and its pair break. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only the server applies damage, and a broken anchor ignores hits. Both cases return
        // false so the caller treats the hit as not taken.
        if (this.level().isClientSide || this.isBroken()) return false;
        float currentHp = this.getHealth();
        float newHp = currentHp - amount;
        // Example: at 60 health, a 35 hit leaves 25, and a second 35 hit gives -10. That is stored
        // as 0 and triggers the break below.
        this.setHealth(newHp);
        if (this.level() instanceof ServerLevel sl) {
            // Hit sounds and particles play on every accepted hit, not only the fatal one.
            sl.playSound(null, this.blockPosition(), SoundEvents.ANVIL_HIT, SoundSource.HOSTILE, 1.4f, 1.6f);
            sl.playSound(null, this.blockPosition(), SoundEvents.IRON_GOLEM_HURT, SoundSource.HOSTILE, 1.2f, 0.8f);
            sl.sendParticles(ParticleTypes.CRIMSON_SPORE,
                    this.getX(), this.getY() + 0.6, this.getZ(),
                    12, 0.2, 0.2, 0.2, 0.05);
            MagicManager.spawnParticles(sl, ParticleHelper.BLOOD,
                    this.getX(), this.getY() + 0.6, this.getZ(),
                    10, 0.2, 0.25, 0.2, 0.05, true);
            if (newHp <= 0f) {
                breakAnchor(sl);
                // Cascade: break the partner anchor too.
                SutureAnchorEntity pair = this.getPair(sl);
                if (pair != null && pair.isAlive()) {
                    // breakAnchor returns early on an anchor that is already broken, so this
                    // cascade never replays effects on a partner that broke first.
                    pair.breakAnchor(sl);
                }
            }
        }
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        lifeTicks++;

        if (this.isBroken()) {
            // Decay. After ~1.2s of broken animation, despawn.
            brokenTicks++;
            // brokenTicks is incremented first, so discard happens on the 25th broken tick.
            // Clients only count and wait for the server to remove the entity.
            if (!this.level().isClientSide && brokenTicks > 24) {
                this.discard();
            }
            return;
        }

        // Resolve the pair if it isn't cached yet.
        if (cachedPair == null || !cachedPair.isAlive()) {
            Optional<UUID> u = getPairUuid();
            if (u.isPresent() && this.level() instanceof ServerLevel sl) {
                Entity e = sl.getEntity(u.get());
                if (e instanceof SutureAnchorEntity a) {
                    cachedPair = a;
                }
            }
        }

        if (cachedPair != null && cachedPair.isAlive()) {
            // Always face the pair.
            Vec3 toPair = cachedPair.position().subtract(this.position());
            // The turn is skipped when the anchors almost coincide (squared distance 0.05 or
            // less), where the direction is too small to give a usable angle.
            if (toPair.lengthSqr() > 0.05) {
                // atan2(x, -z) maps a pair at +z to 180 degrees, at -z to 0, and at +x to 90.
                double yawRad = Mth.atan2(toPair.x, -toPair.z);
                float yawDeg = (float) (yawRad * (180f / (float) Math.PI));
                this.setYRot(yawDeg);
                // Setting the previous yaw as well means no rotation is interpolated from the old
                // heading.
                this.yRotO = yawDeg;
            }
        }

        // Arm up after the spawn animation.
        if (lifeTicks >= 13 && !this.isArmed()) {
            this.setArmed(true);
            if (this.level() instanceof ServerLevel sl) {
                sl.playSound(null, this.blockPosition(), SoundEvents.TRIPWIRE_ATTACH, SoundSource.HOSTILE, 1.8f, 0.5f);
            }
        }

        if (this.level() instanceof ServerLevel sl) {
            if (lifeTicks > 400) {
                // Lifetime expired: break.
                breakAnchor(sl);
                // Returning here skips particles and the thread check on the tick the lifetime
                // ends. From the next tick on, the broken branch above handles the anchor.
                return;
            }
            if (this.isArmed() && this.tickCount % 6 == 0) {
                sl.sendParticles(ParticleTypes.CRIMSON_SPORE,
                        this.getX(), this.getY() + 0.45, this.getZ(),
                        2, 0.05, 0.05, 0.05, 0.01);
            }

            // Thread-vs-mob collision: every other tick, check if anything's crossing the line.
            // Only the anchor with the lower entity id runs the check, so each pair checks once.
            if (this.isArmed() && this.tickCount % 2 == 0) {
                SutureAnchorEntity pair = this.getPair(sl);
                // Comparing entity ids picks one anchor per pair, so a crossing entity is hit once
                // per check rather than by both ends.
                if (pair != null && pair.isAlive() && !pair.isBroken() && this.getId() < pair.getId()) {
                    checkThreadCrossing(sl, pair);
                }
            }
        }
    }

    private SutureAnchorEntity getPair(ServerLevel sl) {
        // Uses the cached anchor while it is alive. Otherwise it looks the anchor up by UUID and
        // caches the result, and returns null when the UUID is absent or the entity is not loaded
        // or not an anchor.
        if (cachedPair != null && cachedPair.isAlive()) return cachedPair;
        Optional<UUID> u = getPairUuid();
        if (u.isPresent()) {
            Entity e = sl.getEntity(u.get());
            if (e instanceof SutureAnchorEntity a) {
                cachedPair = a;
                return a;
            }
        }
        return null;
    }

    /** If any non-immune LivingEntity's bbox overlaps the box around the line between the anchors,
     *  treat it as a thread cut — hard hit, snap sound, blood burst, both anchors break. */
    private void checkThreadCrossing(ServerLevel sl, SutureAnchorEntity pair) {
        Vec3 a = this.position().add(0, 0.45, 0);
        Vec3 b = pair.position().add(0, 0.45, 0);
        // The box spans both raised endpoints and is then inflated. Example: anchors at (0,64,0)
        // and (6,64,0) give x -0.4..6.4, y 63.6..65.3 and z -0.4..0.4. For a diagonal pair the box
        // covers the whole rectangle between the anchors, not just the straight line.
        AABB lineBox = new AABB(a, b).inflate(0.4, 0.85, 0.4);
        List<LivingEntity> hits = sl.getEntitiesOfClass(
                LivingEntity.class, lineBox,
                e -> e.isAlive()
                        && !(e instanceof CrimsonSovereignEntity));
        for (LivingEntity target : hits) {
            if (!target.getBoundingBox().intersects(lineBox)) continue;

            // Heavy hit + slow + wither.
            DamageSources.applyDamage(target, 22f, sl.damageSources().magic());
            // Amplifiers are zero-based: slowness V for 80 ticks and wither II for 100 ticks.
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 4));
            target.addEffect(new MobEffectInstance(MobEffects.WITHER, 100, 1));
            // Flags the target so its motion is sent to clients after the hit.
            target.hurtMarked = true;

            ScreenShake_Entity.ScreenShake(sl, target.position(), 16f, 0.2f, 0, 10);

            // Stacked audio cue: thread snap + hurt + sweep.
            sl.playSound(null, target.blockPosition(), SoundEvents.TRIPWIRE_DETACH,
                    SoundSource.HOSTILE, 2.0f, 0.75f);
            sl.playSound(null, target.blockPosition(), SoundEvents.WITHER_HURT,
                    SoundSource.HOSTILE, 1.4f, 1.4f);
            sl.playSound(null, target.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                    SoundSource.HOSTILE, 1.8f, 0.6f);
            // Slash at the target, then a heavy blood burst.
            sl.sendParticles(new BloodSlashParticleOptions(
                            0.0f, 0.0f, 1.0f, false, false, 0.8f),
                    target.getX(), target.getY() + 0.5, target.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
            MagicManager.spawnParticles(sl, ParticleHelper.BLOOD,
                    target.getX(), target.getY() + 0.5, target.getZ(),
                    35, 0.35, 0.45, 0.35, 0.1, true);

            // Spawn a blood grasp at the caught entity's position.
            BloodGraspEntity grasp = new BloodGraspEntity(
                    sl, target.position(), 16.0f, 1.25f, 4, this.ownerUuid);
            // Both the grasp and this anchor use ownerUuid, which may be null.
            sl.addFreshEntity(grasp);

            // Both anchors break — the line is gone.
            this.breakAnchor(sl);
            pair.breakAnchor(sl);
            // Only the first entity found is punished. Once the pair breaks, the thread no longer
            // exists for anyone else in the box.
            return;
        }
    }

    /** Marks this anchor broken and plays the break effects. Does nothing if already broken. */
    public void breakAnchor(ServerLevel sl) {
        // The broken flag is the guard that makes breakAnchor callable from hurt, tick and
        // checkThreadCrossing, in any order, without doubling effects.
        if (this.isBroken()) return;
        this.setBroken(true);

        sl.playSound(null, this.blockPosition(), SoundEvents.CHAIN_BREAK, SoundSource.HOSTILE, 1.8f, 0.7f);
        sl.playSound(null, this.blockPosition(), SoundEvents.TRIPWIRE_DETACH, SoundSource.HOSTILE, 1.6f, 0.85f);
        sl.sendParticles(ParticleTypes.CRIMSON_SPORE,
                this.getX(), this.getY() + 0.4, this.getZ(),
                20, 0.3, 0.3, 0.3, 0.06);
        MagicManager.spawnParticles(sl, ParticleHelper.BLOOD,
                this.getX(), this.getY() + 0.4, this.getZ(),
                12, 0.2, 0.2, 0.2, 0.04, true);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Missing booleans and ints read as false and 0, so an old or partial tag yields an
        // unarmed, unbroken anchor with zero life ticks.
        if (tag.hasUUID("PairUUID")) setPairUuid(tag.getUUID("PairUUID"));
        this.setArmed(tag.getBoolean("Armed"));
        this.setBroken(tag.getBoolean("Broken"));
        if (tag.contains("Health")) this.setHealth(tag.getFloat("Health"));
        this.lifeTicks = tag.getInt("LifeTicks");
        if (tag.hasUUID("OwnerUUID")) this.ownerUuid = tag.getUUID("OwnerUUID");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // The pair UUID and owner UUID are written only when present, matching the hasUUID checks
        // in readAdditionalSaveData.
        getPairUuid().ifPresent(u -> tag.putUUID("PairUUID", u));
        tag.putBoolean("Armed", this.isArmed());
        tag.putBoolean("Broken", this.isBroken());
        tag.putFloat("Health", this.getHealth());
        tag.putInt("LifeTicks", this.lifeTicks);
        if (this.ownerUuid != null) tag.putUUID("OwnerUUID", this.ownerUuid);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 switches animations instantly.
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    private PlayState predicate(AnimationState<SutureAnchorEntity> state) {
        // Broken takes priority over armed. BREAK_ANIM holds its last frame until the server
        // discards the entity. ARM_ANIM plays only during the unarmed first ticks.
        if (this.isBroken()) return state.setAndContinue(BREAK_ANIM);
        if (this.isArmed()) return state.setAndContinue(ARMED_ANIM);
        return state.setAndContinue(ARM_ANIM);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}

/*
 * Attaches a non-physical marker to a living target that, on the server, follows the target's
 * center each tick and keeps a short effect on it. Every 30 ticks it deals damage credited to its
 * owner, with particles and sounds, and when its duration ends it releases a petal burst and
 * removes itself. Age, duration, pulse count, target id and a random seed are synced so clients
 * can compute appear, fade and heartbeat curves from partial ticks on their own. Owner and target
 * are stored as UUIDs and looked up every tick. If either is missing or dead, or the target is in
 * another level, the entity discards itself, and anti-magic discards it too.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModParticles;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.registries.SoundRegistry;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class WitheredHeartEntity extends Entity implements AntiMagicSusceptible {
    /**
     * Pulses fire at ages 30, 60, … below the duration. With the default 180 that gives pulses at
     * 30 through 150, five in all, while age 180 runs the finish burst instead.
     */
    public static final int PULSE_INTERVAL = 30;
    /**
     * Length of the closing fade window in ticks. With duration 180 the fade runs from age 170 to
     * 180.
     */
    public static final int END_FADE_TICKS = 10;

    /**
     * Clients cannot use the UUIDs, so they resolve the target through this entity id; -1 means no
     * target.
     */
    private static final EntityDataAccessor<Integer> DATA_TARGET_ID = SynchedEntityData.defineId(WitheredHeartEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_DURATION = SynchedEntityData.defineId(WitheredHeartEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_AGE = SynchedEntityData.defineId(WitheredHeartEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_PULSES = SynchedEntityData.defineId(WitheredHeartEntity.class, EntityDataSerializers.INT);
    /**
     * Set once from the level's random generator at construction and only read back through
     * getVisualSeed.
     */
    private static final EntityDataAccessor<Long> DATA_SEED = SynchedEntityData.defineId(WitheredHeartEntity.class, EntityDataSerializers.LONG);

    /**
     * Owner and target UUIDs are written to NBT but not synced, so they exist only on the server.
     */
    @Nullable
    private UUID ownerUuid;
    @Nullable
    private UUID targetUuid;
    /**
     * Stays 0 unless set by the server constructor or read from NBT.
     */
    private float damagePerPulse;

    /**
     * Used by the entity type factory. It sets no owner or target, so without saved NBT the first
     * server tick discards the entity.
     */
    public WitheredHeartEntity(EntityType<? extends WitheredHeartEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Starts at the target's bounding-box center; the caller still has to add the entity to the
     * level.
     */
    public WitheredHeartEntity(ServerLevel level, LivingEntity owner, LivingEntity target, float damagePerPulse, int duration) {
        this(ModEntityTypes.WITHERED_HEART.get(), level);
        this.ownerUuid = owner.getUUID();
        this.targetUuid = target.getUUID();
        this.damagePerPulse = damagePerPulse;
        this.entityData.set(DATA_TARGET_ID, target.getId());
        this.entityData.set(DATA_DURATION, duration);
        this.entityData.set(DATA_SEED, level.random.nextLong());
        this.setPos(target.getBoundingBox().getCenter());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_TARGET_ID, -1);
        // Default duration used whenever the server constructor did not set one.
        builder.define(DATA_DURATION, 180);
        builder.define(DATA_AGE, 0);
        builder.define(DATA_PULSES, 0);
        builder.define(DATA_SEED, 0L);
    }

    public int getDuration() { return this.entityData.get(DATA_DURATION); }
    public int getCurseAge() { return this.entityData.get(DATA_AGE); }
    public int getPulseCount() { return this.entityData.get(DATA_PULSES); }
    public long getVisualSeed() { return this.entityData.get(DATA_SEED); }
    /**
     * Example with age 90, partial tick 0.5 and duration 180: 90.5 / 180 ≈ 0.503.
     */
    public float getLifeProgress(float partialTick) { return Mth.clamp((getCurseAge() + partialTick) / (float) getDuration(), 0.0F, 1.0F); }
    /**
     * Eases in over the first 9 ticks, so age 4 with partial tick 0.5 gives 0.5 before smoothing.
     */
    public float getAppearProgress(float partialTick) { return smooth(Mth.clamp((getCurseAge() + partialTick) / 9.0F, 0.0F, 1.0F)); }
    public float getFadeProgress(float partialTick) {
        // Example with duration 180, age 175 and partial tick 0: (175 - 170) / 10 = 0.5, which
        // smoothstep leaves at 0.5.
        return smooth(Mth.clamp((getCurseAge() + partialTick - (getDuration() - END_FADE_TICKS)) / END_FADE_TICKS, 0.0F, 1.0F));
    }

    public float getPulseCycle(float partialTick) {
        // Position within the current 30-tick beat, in [0, 1). Age 45 with partial tick 0.5 gives
        // 15.5 / 30 ≈ 0.517.
        return ((getCurseAge() + partialTick) % PULSE_INTERVAL) / PULSE_INTERVAL;
    }

    // Ramps up near the end of each cycle and decays right after the beat.
    public float getPulseStrength(float partialTick) {
        // Anticipation climbs from cycle 0.68 to 1, and release falls from 1 at cycle 0 to 0 at
        // 0.28. Both are 0 in between, and the peak at cycle 0 lines up with the server pulse at
        // age % 30 == 0.
        float cycle = getPulseCycle(partialTick);
        float anticipation = smooth(Mth.clamp((cycle - 0.68F) / 0.32F, 0.0F, 1.0F));
        float release = 1.0F - smooth(Mth.clamp(cycle / 0.28F, 0.0F, 1.0F));
        return Math.max(anticipation, release);
    }

    /**
     * Returns true only when both stored UUIDs are present and match both arguments.
     */
    public boolean isOwnedBy(LivingEntity owner, LivingEntity target) {
        return ownerUuid != null && targetUuid != null && ownerUuid.equals(owner.getUUID()) && targetUuid.equals(target.getUUID());
    }

    @Nullable
    public LivingEntity getClientTarget() {
        Entity target = level().getEntity(this.entityData.get(DATA_TARGET_ID));
        return target instanceof LivingEntity living ? living : null;
    }

    @Override
    public void tick() {
        super.tick();
        // Everything below is server-only: lookups, damage and removal.
        if (level().isClientSide) return;
        if (!(level() instanceof ServerLevel serverLevel)) return;

        LivingEntity target = getTarget(serverLevel);
        LivingEntity owner = getOwner(serverLevel);
        // Any lost, dead or cross-level participant ends the curse without the finish burst.
        if (target == null || owner == null || !target.isAlive() || !owner.isAlive() || target.level() != serverLevel) { discard(); return; }

        this.setPos(target.getBoundingBox().getCenter());
        // Refreshed every tick so clients always follow the id of the entity resolved from the
        // target UUID.
        this.entityData.set(DATA_TARGET_ID, target.getId());
        int age = getCurseAge() + 1;
        this.entityData.set(DATA_AGE, age);

        // The 35-tick effect is reapplied every tick. It therefore lasts while the heart lives and
        // runs out within 35 ticks after removal, and it shows an icon but no ambient particles.
        target.addEffect(new MobEffectInstance(ModMobEffects.WITHERED_HEART, PULSE_INTERVAL + 5, 0, false, false, true));
        // The age < duration check makes the final tick run finish rather than a pulse when the
        // duration is a multiple of 30.
        if (age % PULSE_INTERVAL == 0 && age < getDuration()) pulse(serverLevel, owner, target);
        if (age >= getDuration()) {
            finish(serverLevel, target);
            discard();
        }
    }

    private void pulse(ServerLevel level, LivingEntity owner, LivingEntity target) {
        // When applyDamage reports failure, the pulse count, particles and sounds are all skipped
        // for this beat.
        if (!DamageSources.applyDamage(target, damagePerPulse, ModSpells.WITHERED_HEART.get().getDamageSource(this, owner))) return;
        this.entityData.set(DATA_PULSES, getPulseCount() + 1);

        Vec3 center = target.getBoundingBox().getCenter();
        MagicManager.spawnParticles(level, ParticleHelper.BLOOD, center.x, center.y, center.z, 14, target.getBbWidth() * 0.35, target.getBbHeight() * 0.35, target.getBbWidth() * 0.35, 0.06, true);

        int radialPetals = 28;
        for (int i = 0; i < radialPetals; i++) {
            // Petals are spaced evenly around a circle with up to ±0.11 rad of jitter. A count of
            // 0 makes sendParticles treat vx, vSpeed and vz as one particle's velocity.
            double angle = Math.PI * 2.0 * i / radialPetals + (level.random.nextDouble() - 0.5) * 0.22;
            double hSpeed = 0.14 + level.random.nextDouble() * 0.16;
            double vSpeed = 0.07 + level.random.nextDouble() * 0.14;
            double vx = Math.cos(angle) * hSpeed;
            double vz = Math.sin(angle) * hSpeed;
            level.sendParticles(ModParticles.WITHERED_ROSE_PETAL.get(), center.x + Math.cos(angle) * 0.18, center.y, center.z + Math.sin(angle) * 0.18, 0, vx,  vSpeed, vz, 1.0);
        }
        // A second, random cloud of 42 petals is spread in proportion to the target's size.
        level.sendParticles(ModParticles.WITHERED_ROSE_PETAL.get(), center.x, center.y, center.z, 42, target.getBbWidth() * 0.55, target.getBbHeight() * 0.45, target.getBbWidth() * 0.55, 0.12);
        // The blastwave size scales with target width, clamped to [0.65, 1.8]. A width of 0.6
        // gives 0.72.
        MagicManager.spawnParticles(level, new BlastwaveParticleOptions(0.48f, 0.05f, 0.17f, Mth.clamp(target.getBbWidth() * 1.2f, 0.65f, 1.8f)), center.x, center.y, center.z, 1, 0.0, 0.0, 0.0, 0.0, true);

        // A null player sends the sound to every nearby listener, including the caster.
        level.playSound(null, center.x, center.y, center.z, SoundEvents.WITHER_HURT, SoundSource.PLAYERS, 0.62f, 0.62f + level.random.nextFloat() * 0.08f);
        level.playSound(null, center.x, center.y, center.z, SoundRegistry.HEARTSTOP_CAST.get(), SoundSource.PLAYERS, 0.36f, 0.80f);
    }

    private void finish(ServerLevel level, LivingEntity target) {
        Vec3 center = target.getBoundingBox().getCenter();
        int radialPetals = 36;
        // The final burst uses more petals, a wider ring and faster speeds than a pulse, and it
        // deals no damage.
        for (int i = 0; i < radialPetals; i++) {
            double angle = Math.PI * 2.0 * i / radialPetals + (level.random.nextDouble() - 0.5) * 0.22;
            double hSpeed = 0.18 + level.random.nextDouble() * 0.18;
            double vSpeed = 0.09 + level.random.nextDouble() * 0.16;
            double vx = Math.cos(angle) * hSpeed;
            double vz = Math.sin(angle) * hSpeed;
            
            level.sendParticles(ModParticles.WITHERED_ROSE_PETAL.get(), center.x + Math.cos(angle) * 0.22, center.y, center.z + Math.sin(angle) * 0.22, 0, vx,  vSpeed, vz, 1.0);
        }
        level.sendParticles(ModParticles.WITHERED_ROSE_PETAL.get(), center.x, center.y, center.z, 48, target.getBbWidth() * 0.65, target.getBbHeight() * 0.55, target.getBbWidth() * 0.65, 0.14);
    }

    // Falls back to the player list when the owner is not found in this level.
    @Nullable private LivingEntity getOwner(ServerLevel level) {
        if (ownerUuid == null) return null;
        Entity entity = level.getEntity(ownerUuid);
        if (entity instanceof LivingEntity living) return living;
        // The player list is checked only when no entity with that UUID exists in this level. This
        // covers an owner in another dimension; a non-living entity with the UUID still yields
        // null.
        if (entity == null && level.getServer().getPlayerList().getPlayer(ownerUuid) instanceof ServerPlayer player) return player;
        return null;
    }

    @Nullable private LivingEntity getTarget(ServerLevel level) {
        if (targetUuid == null) return null;
        Entity entity = level.getEntity(targetUuid);
        return entity instanceof LivingEntity living ? living : null;
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Owner")) ownerUuid = tag.getUUID("Owner");
        if (tag.hasUUID("Target")) targetUuid = tag.getUUID("Target");
        // getFloat gives 0 when the key is absent.
        damagePerPulse = tag.getFloat("DamagePerPulse");
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUuid != null) tag.putUUID("Owner", ownerUuid);
        if (targetUuid != null) tag.putUUID("Target", targetUuid);
        tag.putFloat("DamagePerPulse", damagePerPulse);
    }

    /**
     * Widened by 3 blocks so visuals drawn beyond the entity's own small box are not culled.
     */
    @Override public AABB getBoundingBoxForCulling() { return getBoundingBox().inflate(3.0); }
    /**
     * Anti-magic removes the entity at once, with no finish burst and no further pulses.
     */
    @Override public void onAntiMagic(MagicData playerMagicData) { discard(); }
    // Smoothstep easing on [0, 1].
    private static float smooth(float value) { return value * value * (3.0F - 2.0F * value); }
}

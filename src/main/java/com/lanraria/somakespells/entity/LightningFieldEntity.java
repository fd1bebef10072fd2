/*
 * Maintains a stationary electric field entity that stays where it was placed and lives for a
 * synced number of ticks measured from a synced start time. The server plays a one-time activation
 * burst, damages eligible living targets on every pulse, then plays a collapse effect and removes
 * the entity once its age reaches the duration. The client only spawns ambient particles. Its
 * visual timing comes from the same synced age through getVisualAge, so the renderer's curves and
 * the server's pulses stay in step. Anti-magic removes the field at once, without the collapse
 * effect.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.lanraria.somakespells.particle.StableZapParticleOptions;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.particle.ZapParticleOption;
import io.redspace.ironsspellbooks.registries.SoundRegistry;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A stationary electric field around its owner, ringed by six conductors. It
 * periodically pulses damage at living targets inside the radius that are in
 * line of sight, and plays activation and collapse effects.
 */
public class LightningFieldEntity extends Projectile implements AntiMagicSusceptible, GeoEntity {
    /**
     * Ticks between damage pulses. Pulses fire at ages 10, 20, 30 and so on, but never at age 0.
     */
    public static final int PULSE_INTERVAL = 10;
    /**
     * Conductors sit at equal angles around the ring, 60 degrees apart for six.
     */
    public static final int CONDUCTOR_COUNT = 6;
    /**
     * Length of the fade at the end of the lifetime. With the default duration of 240, fading runs
     * from age 220 to 240.
     */
    private static final int FADE_TICKS = 20;

    private static final EntityDataAccessor<Float> DATA_RADIUS = SynchedEntityData.defineId(LightningFieldEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_DURATION = SynchedEntityData.defineId(LightningFieldEntity.class, EntityDataSerializers.INT);
    /**
     * Synced world game time at creation. A value of 0 means it was never set, and age then falls
     * back to tickCount.
     */
    private static final EntityDataAccessor<Long> DATA_START_TIME = SynchedEntityData.defineId(LightningFieldEntity.class, EntityDataSerializers.LONG);
    private static final RawAnimation CORE_IDLE_ANIMATION = RawAnimation.begin().thenLoop("idle");
    /**
     * Pulse damage is held only on the server and is not synced or saved.
     */
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    private float damage;
    /**
     * Optional spell whose damage source is used. When it is null, pulse falls back to the
     * lightning field spell.
     */
    private AbstractSpell damageSpell;
    private boolean activationPlayed;
    private boolean collapsePlayed;
    /**
     * Holds the last whole age for which ambient arcs were spawned, so a repeated age value never
     * spawns a second set. It starts at the lowest int so that age 0 always qualifies.
     */
    private int lastAmbientArcTick = Integer.MIN_VALUE;

    public LightningFieldEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        // The field never moves or collides, so physics and gravity are turned off.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public LightningFieldEntity(Level level, LivingEntity owner, float radius, int duration, float damage) {
        this(ModEntityTypes.LIGHTNING_FIELD.get(), level);
        this.setOwner(owner);
        this.setRadius(radius);
        this.setDuration(duration);
        // Age is measured against world game time rather than tickCount, so client and server
        // agree even when the client starts tracking the entity late.
        this.setStartTime(level.getGameTime());
        this.damage = damage;
        // A null owner places the field at the world origin.
        this.setPos(owner != null ? owner.position() : Vec3.ZERO);
    }

    public void setDamageSpell(AbstractSpell damageSpell) {
        this.damageSpell = damageSpell;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_RADIUS, 5.0f);
        builder.define(DATA_DURATION, 240);
        builder.define(DATA_START_TIME, 0L);
    }

    public void setRadius(float radius) {
        // Clamped to a floor of 0.5 so that conductor placement and area checks never collapse to
        // a point.
        this.entityData.set(DATA_RADIUS, Math.max(0.5f, radius));
    }

    public float getRadius() {
        return this.entityData.get(DATA_RADIUS);
    }

    public void setDuration(int duration) {
        // Clamped to at least 1 tick, so the entity always lasts at least one tick before it is
        // discarded.
        this.entityData.set(DATA_DURATION, Math.max(1, duration));
    }

    public int getDuration() {
        return this.entityData.get(DATA_DURATION);
    }

    public void setStartTime(long startTime) {
        this.entityData.set(DATA_START_TIME, startTime);
    }

    public float getVisualAge(float partialTick) {
        long startTime = this.entityData.get(DATA_START_TIME);
        if (startTime == 0L) {
            return this.tickCount + partialTick;
        }
        // Clamped to zero in case the game time is behind the start time. The partial tick is
        // added for smooth rendering between ticks.
        return Math.max(0L, this.level().getGameTime() - startTime) + partialTick;
    }

    public float getActivationProgress(float partialTick) {
        // The +2 offset and the 0.08 floor mean the field is never fully invisible. At age 0 the
        // input is 2/8 = 0.25, and smooth gives 0.156. The curve reaches 1 at age 6.
        return smooth(Mth.clamp((getVisualAge(partialTick) + 2.0f) / 8.0f, 0.08f, 1.0f));
    }

    public float getFadeProgress(float partialTick) {
        float fadeStart = getDuration() - FADE_TICKS;
        // With a duration of 240, fadeStart is 220. At age 230 the input is 10/20 = 0.5, and
        // smooth gives 0.5. Before age 220 the result is 0.
        return smooth(Mth.clamp((getVisualAge(partialTick) - fadeStart) / (float) FADE_TICKS, 0.0f, 1.0f));
    }

    public float getPulseCycle(float partialTick) {
        // Fraction of the way through the current pulse interval, in the range 0 to 1. For
        // example, age 23.5 gives 3.5/10 = 0.35.
        return (getVisualAge(partialTick) % PULSE_INTERVAL) / PULSE_INTERVAL;
    }

    public int getPulseIndex() {
        // Counts completed intervals. Ages 20 to 29 give index 2.
        return Mth.floor(getVisualAge(0.0f) / PULSE_INTERVAL);
    }

    public float getPulseStrength(float partialTick) {
        float cycle = getPulseCycle(partialTick);
        // The discharge falls from 1 to 0 over the first 40% of the cycle, right after a pulse. At
        // cycle 0.2 the input is 0.5, so discharge is 0.5.
        float discharge = 1.0f - smooth(Mth.clamp(cycle / 0.40f, 0.0f, 1.0f));
        // The charge builds from 0 to 0.78 over the last 55% of the cycle. Between cycle 0.40 and
        // 0.45 both terms are 0, which leaves a brief dark gap before the next pulse.
        float charge = smooth(Mth.clamp((cycle - 0.45f) / 0.55f, 0.0f, 1.0f)) * 0.78f;
        return Math.max(discharge, charge);
    }

    public Vec3 getConductorPosition(int index, double height) {
        double angle = Math.PI * 2.0D * index / CONDUCTOR_COUNT;
        double radius = getRadius() * 0.86D;
        // Index 0 lies on the +X axis, and the index increases toward +Z. With radius 5 the
        // conductors sit 4.3 blocks from the centre, just inside the damage radius.
        return this.position().add(Math.cos(angle) * radius, height, Math.sin(angle) * radius);
    }

    @Override
    public void tick() {
        super.tick();
        float age = getVisualAge(0.0f);
        if (this.level().isClientSide) {
            spawnClientAmbient(age);
            return;
        }

        // Activation waits until age is at least 1, and the flag makes it play only once per
        // entity instance.
        if (!activationPlayed && age >= 1.0f && this.level() instanceof ServerLevel serverLevel) {
            activationPlayed = true;
            spawnActivation(serverLevel);
        }

        // The discard check runs before the pulse check, so no pulse fires on the final tick, even
        // when the duration is a multiple of 10.
        if (age >= getDuration()) {
            if (!collapsePlayed && this.level() instanceof ServerLevel serverLevel) {
                collapsePlayed = true;
                spawnCollapse(serverLevel);
            }
            this.discard();
            return;
        }

        if (age >= PULSE_INTERVAL && Mth.floor(age) % PULSE_INTERVAL == 0 && this.level() instanceof ServerLevel serverLevel) {
            pulse(serverLevel);
        }
    }

    private void spawnClientAmbient(float age) {
        // Electricity on one conductor every other tick, cycling around the ring.
        if ((tickCount & 1) == 0) {
            // Adding the entity id offsets the rotation, so neighbouring fields do not spark on
            // the same conductor at the same time.
            int conductor = (tickCount / 2 + this.getId()) % CONDUCTOR_COUNT;
            Vec3 p = getConductorPosition(conductor, 0.18D + random.nextDouble() * 0.85D);
            this.level().addParticle(ParticleHelper.ELECTRICITY, p.x, p.y, p.z, 0, 0, 0);
        }

        // A spark at a random point on the floor of the field every fourth tick.
        if ((tickCount & 3) == 0) {
            // Taking the square root of a uniform random value spreads the sparks evenly over the
            // disc's area, rather than bunching them near the centre.
            double range = getRadius() * Math.sqrt(random.nextDouble());
            double radian = random.nextDouble() * Math.PI * 2.0D;
            this.level().addParticle(ParticleHelper.ELECTRIC_SPARKS,
                    this.getX() + Math.cos(radian) * range,
                    this.getY() + 0.08D + random.nextDouble() * 0.12D,
                    this.getZ() + Math.sin(radian) * range,
                    0.0D, 0.025D, 0.0D);
        }

        // Pulse emphasis: outward sparks on pulse ticks.
        if (Mth.floor(age) % PULSE_INTERVAL == 0) {
            for (int i = 0; i < 10; i++) {
                double radian = random.nextDouble() * Math.PI * 2.0D;
                double speed = 0.08D + random.nextDouble() * 0.16D;
                this.level().addParticle(ParticleHelper.ELECTRIC_SPARKS,
                        this.getX(), this.getY() + 0.18D, this.getZ(),
                        Math.cos(radian) * speed, 0.03D + random.nextDouble() * 0.08D, Math.sin(radian) * speed);
            }
        }

        // Arcs between conductors and from the core, once every three ticks.
        int currentTick = Mth.floor(age);
        // Arcs spawn only when the whole age is a multiple of 3 and differs from the last one
        // used, so each qualifying age spawns exactly one set of arcs.
        if (currentTick != lastAmbientArcTick && currentTick % 3 == 0) {
            lastAmbientArcTick = currentTick;
            spawnStableAmbientArcs(currentTick);
        }
    }

    private void spawnStableAmbientArcs(int currentTick) {
        float pulse = getPulseStrength(0.0f);
        int startIndex = Math.floorMod(currentTick / 3 + this.getId(), CONDUCTOR_COUNT);
        // Stepping by 2 draws alternating ring edges. Two connections draw two of the three
        // alternating edges, and a strong pulse above 0.58 draws all three.
        int perimeterConnections = pulse > 0.58f ? 3 : 2;
        for (int i = 0; i < perimeterConnections; i++) {
            int fromIndex = Math.floorMod(startIndex + i * 2, CONDUCTOR_COUNT);
            Vec3 from = getConductorPosition(fromIndex, 1.34D);
            Vec3 to = getConductorPosition((fromIndex + 1) % CONDUCTOR_COUNT, 1.34D);
            this.level().addParticle(stableZap(to, 0.34F, 0.18F, 6), from.x, from.y, from.z, 0.0D, 0.0D, 0.0D);
        }

        Vec3 core = this.position().add(0.0D, 0.92D, 0.0D);
        // The core arc's target advances by 2 conductors per pulse and by 1 for every three ticks,
        // so it sweeps around the ring. floorMod keeps the index non-negative.
        int targetIndex = Math.floorMod(getPulseIndex() * 2 + currentTick / 3, CONDUCTOR_COUNT);
        Vec3 target = getConductorPosition(targetIndex, 1.34D);
        this.level().addParticle(stableZap(target, 0.40F, 0.24F, 6), core.x, core.y, core.z, 0.0D, 0.0D, 0.0D);
    }

    private static StableZapParticleOptions stableZap(Vec3 destination, float scale, float instability, int lifetime) {
        return new StableZapParticleOptions(destination, scale, instability, lifetime, 0.20f, 0.78f, 1.0f);
    }

    private void spawnActivation(ServerLevel level) {
        float radius = getRadius();
        Vector3f color = new Vector3f(0.22f, 0.82f, 1.0f);
        MagicManager.spawnParticles(level, new BlastwaveParticleOptions(color, radius), getX(), getY() + 0.12D, getZ(), 1, 0.0, 0.0, 0.0, 0.0, true);
        Vec3 boltStart = position().add(0.0D, 13.0D, 0.0D);
        Vec3 boltEnd = position().add(0.0D, 0.15D, 0.0D);
        level.sendParticles(new ZapParticleOption(boltEnd), boltStart.x, boltStart.y, boltStart.z, 1, 0.0, 0.0, 0.0, 0.0);
        level.sendParticles(ParticleHelper.ELECTRIC_SPARKS, getX(), getY() + 0.28D, getZ(), 52, radius * 0.18D, 0.32D, radius * 0.18D, 0.28D);
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.PLAYERS, 1.35f, 0.82f);
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.PLAYERS, 0.80f, 1.18f);
        // The shake reaches twice the field radius.
        ScreenShake_Entity.ScreenShake(level, position(), radius * 2.0f, 0.12f, 0, 10);
    }

    private void pulse(ServerLevel level) {
        float radius = getRadius();
        // The box is only a broad pre-filter from 1 block below to 3.5 blocks above. The true
        // horizontal limit is the circle check that follows.
        AABB area = new AABB(getX() - radius, getY() - 1.0D, getZ() - radius, getX() + radius, getY() + 3.5D, getZ() + radius);
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, area);
        Entity owner = getOwner();
        AbstractSpell spell = damageSpell != null ? damageSpell : ModSpells.LIGHTNING_FIELD.get();
        int affected = 0;
        for (LivingEntity target : targets) {
            double dx = target.getX() - getX();
            double dz = target.getZ() - getZ();
            // The circle test compares squared distances, which avoids a square root. A target at
            // dx = 3, dz = 4 sits exactly at radius 5 and still counts, because only values
            // strictly greater are excluded.
            if (!target.isAlive() || target == owner || dx * dx + dz * dz > radius * radius) {
                continue;
            }
            if (owner != null && DamageSources.isFriendlyFireBetween(owner, target)) {
                continue;
            }
            // Targets with a block collider between them and a point just above the field centre
            // are skipped, so walls shield targets inside the radius.
            if (!hasLineOfSight(target.getBoundingBox().getCenter())) {
                continue;
            }
            // When there is no owner, the field itself is used as the attacker. Effects, zap and
            // sparks happen only when applyDamage reports that damage was applied.
            if (DamageSources.applyDamage(target, damage, spell.getDamageSource(this, owner != null ? owner : this))) {
                target.addEffect(new MobEffectInstance(ModMobEffects.ELECTROCUTED, 30, 0));

                // Zap from the nearest conductor to the damaged target.
                Vec3 end = target.getBoundingBox().getCenter();
                Vec3 start = nearestConductor(end).add(0.0D, 0.95D, 0.0D);
                level.sendParticles(new ZapParticleOption(end), start.x, start.y, start.z, 1, 0.0, 0.0, 0.0, 0.0);
                level.sendParticles(ParticleHelper.ELECTRIC_SPARKS, end.x, end.y, end.z, 7, 0.22D, 0.32D, 0.22D, 0.16D);
                affected++;
            }
        }
        if (affected > 0) {
            level.playSound(null, getX(), getY(), getZ(), SoundRegistry.CHAIN_LIGHTNING_CHAIN.get(), SoundSource.PLAYERS,
                    0.48f + Math.min(affected, 4) * 0.08f, 0.88f + random.nextFloat() * 0.16f);
        }
        // The floor blastwave shows on every other pulse only, at ages 20, 40 and so on.
        if (getPulseIndex() % 2 == 0) {
            MagicManager.spawnParticles(level, new BlastwaveParticleOptions(0.18f, 0.72f, 1.0f, radius), getX(), getY() + 0.07D, getZ(), 1, 0, 0, 0, 0, true);
        }
    }

    /**
     * Returns the conductor at ground height with the smallest squared distance to the target. On
     * a tie the lower index is kept, because the comparison is strict.
     */
    private Vec3 nearestConductor(Vec3 target) {
        Vec3 nearest = getConductorPosition(0, 0.0D);
        double nearestDistance = nearest.distanceToSqr(target);
        for (int i = 1; i < CONDUCTOR_COUNT; i++) {
            Vec3 candidate = getConductorPosition(i, 0.0D);
            double distance = candidate.distanceToSqr(target);
            if (distance < nearestDistance) {
                nearest = candidate;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    private boolean hasLineOfSight(Vec3 target) {
        // A MISS result means no block collider was hit between the two points. Fluids are
        // ignored, so water does not block the check.
        return level().clip(new ClipContext(position().add(0.0D, 0.35D, 0.0D), target,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    private void spawnCollapse(ServerLevel level) {
        Vec3 start = position().add(0.0D, 0.45D, 0.0D);
        Vec3 end = position().add(0.0D, 10.0D, 0.0D);
        level.sendParticles(new ZapParticleOption(end), start.x, start.y, start.z, 1, 0.0, 0.0, 0.0, 0.0);
        level.sendParticles(ParticleHelper.ELECTRIC_SPARKS, start.x, start.y, start.z, 28, 0.55D, 0.45D, 0.55D, 0.20D);
        level.playSound(null, getX(), getY(), getZ(), SoundRegistry.LIGHTNING_WOOSH_01.get(), SoundSource.PLAYERS,
                0.85f, 1.22f);
    }

    private static float smooth(float value) {
        // A smoothstep curve, 3v² − 2v³. It maps 0 to 0, 0.5 to 0.5 and 1 to 1, with flat ends.
        // Callers clamp the input to the range 0 to 1 first.
        return value * value * (3.0f - 2.0f * value);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "electric_core", 0, state -> state.setAndContinue(CORE_IDLE_ANIMATION)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // The culling box is enlarged beyond the radius and height so the ring and its arcs are
        // not culled while any part of them could be on screen.
        double radius = getRadius() + 1.5D;
        return new AABB(getX() - radius, getY() - 1.0D, getZ() - radius, getX() + radius, getY() + 4.5D, getZ() + radius);
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        // Removes the field immediately, skipping the collapse effect and any remaining pulses.
        this.discard();
    }
}

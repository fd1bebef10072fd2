/*
 * Drives a spark projectile that ends exactly once in an area lightning blast.
 * configureDirectionalSwarm can first hold the spark still for a launch delay and then release a
 * stored velocity. It can also bend the spark's path toward a convergence point and arm a
 * proximity fuse. Block hits, entity hits, the fuse and the lifetime timeout all go through
 * resolveImpact, which the resolved flag limits to a single run. Sparks that share a swarm cast
 * UUID keep a hit count in each target's persistent data, so one cast deals full damage, then
 * half, then none. An impact may also spawn one chain spark, which cannot chain again.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.entity.effect.Lightning_Storm_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Spark_Entity;
import com.lanraria.somakespells.particle.StableZapParticleOptions;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModMobEffects;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.util.CameraShakeData;
import io.redspace.ironsspellbooks.api.util.CameraShakeManager;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class CustomSparkEntity extends Spark_Entity {
    private boolean shouldChain;
    private AbstractSpell spell;
    /**
     * Compared against tickCount, which counts from spawn, so any launch delay uses up part of
     * this budget.
     */
    private int maxLifetime = 80;
    /**
     * Counts down only after launch; gravity turns on once it reaches zero.
     */
    private int noGravityTicks;
    /**
     * Zero or less disables the fuse check in tick.
     */
    private float proximityFuseRadius;
    /**
     * Null disables steering.
     */
    private Vec3 convergencePoint;
    private Vec3 launchVelocity;
    /**
     * While positive, the server keeps the spark motionless and skips every other per-tick rule.
     */
    private int launchDelay;
    /**
     * Shared by all sparks of one cast; null turns off the per-target damage falloff.
     */
    private UUID swarmCastId;
    /**
     * Set at the start of resolveImpact; it stops the tick logic and any second impact.
     */
    private boolean resolved;

    public CustomSparkEntity(EntityType<? extends Spark_Entity> type, Level world) {
        super(type, world);
    }

    /**
     * Starts the spark just below the thrower's eyes; the caller sets its velocity.
     */
    public CustomSparkEntity(LivingEntity thrower, Level level) {
        super(ModEntityTypes.CUSTOM_SPARK_ENTITY.get(), level);
        this.setOwner(thrower);
        this.setPos(thrower.getX(), thrower.getEyeY() - 0.1D, thrower.getZ());
    }

    public void setShouldChain(boolean shouldChain) {
        this.shouldChain = shouldChain;
    }

    public void setSpell(AbstractSpell spell) {
        this.spell = spell;
    }

    /**
     * Gravity is switched off at once and a negative delay becomes zero. With a delay the velocity
     * is cleared here, and tick applies launchVelocity when the count reaches zero. Example: delay
     * 10 with lifetime 80 leaves at most 70 ticks of flight.
     */
    public void configureDirectionalSwarm(Vec3 convergencePoint, int maxLifetime, int noGravityTicks, float proximityFuseRadius, int launchDelay, Vec3 launchVelocity, UUID swarmCastId) {
        this.convergencePoint = convergencePoint;
        this.maxLifetime = maxLifetime;
        this.noGravityTicks = noGravityTicks;
        this.proximityFuseRadius = proximityFuseRadius;
        this.launchDelay = Math.max(0, launchDelay);
        this.launchVelocity = launchVelocity;
        this.swarmCastId = swarmCastId;
        this.setNoGravity(true);
        if (this.launchDelay > 0) {
            this.setDeltaMovement(Vec3.ZERO);
        }
    }

    @Override
    public void tick() {
        // The parent tick runs first, so an impact it causes is caught by the resolved check
        // below.
        super.tick();
        if (this.resolved) {
            return;
        }
        // Client: draw a zap while the spark is (nearly) stationary
        if (this.level().isClientSide && this.getDeltaMovement().lengthSqr() < 0.01D) {
            // A squared speed under 0.01 means less than 0.1 blocks per tick.
            spawnWaitingZap();
        }
        if (!this.level().isClientSide) {
            // The return skips gravity, steering, fuse and timeout while waiting. With delay 1,
            // the velocity is zeroed and then set to launchVelocity on the same tick, and the
            // spark moves on the next tick.
            if (this.launchDelay > 0) {
                --this.launchDelay;
                this.setNoGravity(true);
                this.setDeltaMovement(Vec3.ZERO);
                if (this.launchDelay == 0 && this.launchVelocity != null) {
                    this.setDeltaMovement(this.launchVelocity);
                }
                return;
            }
            if (this.noGravityTicks > 0) {
                --this.noGravityTicks;
                this.setNoGravity(true);
            } else {
                this.setNoGravity(false);
            }
            this.steerTowardConvergence();
            // A true result means the spark has already resolved and been discarded.
            if (this.proximityFuseRadius > 0.0F && this.tryProximityFuse()) {
                return;
            }
            // A timeout detonates in place, with no direct target.
            if (this.tickCount >= this.maxLifetime) {
                this.resolveImpact(this.position(), null);
            }
        }
    }

    private void spawnWaitingZap() {
        Vec3 feet = this.position();
        Vec3 start = feet.subtract(0.0D, 0.2D, 0.0D);
        // The zap starts 0.2 below the spark, and the spark position is passed in the options.
        this.level().addParticle(new StableZapParticleOptions(feet, 0.28F, 0.12F, 3, 0.35F, 0.95F, 1.0F), start.x, start.y, start.z, 0.0D, 0.0D, 0.0D);
    }

    private void steerTowardConvergence() {
        // Steering only runs while tickCount is 22 or less, counted from spawn and including any
        // delay. It stops within 0.5 blocks of the point.
        if (this.convergencePoint == null || this.tickCount > 22) {
            return;
        }

        Vec3 toTarget = this.convergencePoint.subtract(this.position());
        if (toTarget.lengthSqr() < 0.25D) {
            return;
        }

        Vec3 velocity = this.getDeltaMovement();
        // A floor of 0.6 speeds up a slow spark. Each tick moves 5.5% toward the desired velocity.
        // Example: velocity (1,0,0) with the target straight along +z gives (0.945,0,0.055).
        double speed = Math.max(0.6D, velocity.length());
        Vec3 desired = toTarget.normalize().scale(speed);
        this.setDeltaMovement(velocity.lerp(desired, 0.055D));
    }

    private boolean tryProximityFuse() {
        // The search area is the spark's box grown by the radius, so the reach is box-shaped, not
        // spherical.
        AABB searchArea = this.getBoundingBox().inflate(this.proximityFuseRadius);
        LivingEntity owner = this.getOwner() instanceof LivingEntity livingOwner ? livingOwner : null;
        List<LivingEntity> entities = this.level().getEntitiesOfClass(LivingEntity.class, searchArea, entity ->
                entity.isAlive() && entity != owner && (owner == null || !DamageSources.isFriendlyFireBetween(owner, entity)));

        LivingEntity closest = null;
        double closestDistance = Double.MAX_VALUE;
        for (LivingEntity entity : entities) {
            double distance = entity.distanceToSqr(this);
            // The nearest candidate by squared distance wins only if no block lies between the
            // spark and that candidate's centre.
            if (distance < closestDistance && hasLineOfSight(entity.getBoundingBox().getCenter())) {
                closest = entity;
                closestDistance = distance;
            }
        }

        if (closest == null) {
            return false;
        }
        // The blast is centred on the chosen entity, not on the spark.
        this.resolveImpact(closest.getBoundingBox().getCenter(), closest);
        return true;
    }

    protected void onHitBlock(BlockHitResult hitResult) {
        if (!this.level().isClientSide) {
            this.resolveImpact(hitResult.getLocation(), null);
        }
    }

    /**
     * Non-living entities and the owner do not trigger an impact here.
     */
    protected void onHitEntity(EntityHitResult hitResult) {
        if (!this.level().isClientSide
                && hitResult.getEntity() instanceof LivingEntity target
                && target != this.getOwner()) {
            this.resolveImpact(hitResult.getLocation(), target);
        }
    }

    private void resolveImpact(Vec3 impact, LivingEntity directTarget) {
        // On the client this does nothing; on the server it runs at most once.
        if (this.resolved || !(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        this.resolved = true;
        // Moving the spark to the impact point makes the line-of-sight checks below start there.
        this.setPos(impact);

        // Uses the area radius when positive, otherwise 1.5, never below 0.75. Example: 0.5
        // becomes 0.75, and 0 becomes 1.5.
        float radius = Math.max(0.75F, this.getAreaRadius() > 0.0F ? this.getAreaRadius() : 1.5F);
        // Uses area damage when positive, otherwise the direct damage with a floor of 1.
        float damage = this.getAreaDamage() > 0.0F ? this.getAreaDamage() : Math.max(1.0F, this.getDamage());
        LivingEntity owner = this.getOwner() instanceof LivingEntity livingOwner ? livingOwner : null;

        AABB area = new AABB(impact, impact).inflate(radius, radius, radius);
        for (LivingEntity target : this.level().getEntitiesOfClass(LivingEntity.class, area)) {
            if (!target.isAlive() || target == owner) {
                continue;
            }
            if (owner != null && DamageSources.isFriendlyFireBetween(owner, target)) {
                continue;
            }
            // The cube query is narrowed to the radius, measured to the nearest point of the
            // target's box, and a clear block line is required.
            if (target.getBoundingBox().distanceToSqr(impact) <= radius * radius
                    && this.hasLineOfSight(target.getBoundingBox().getCenter())) {
                float swarmMultiplier = this.getSwarmDamageMultiplier(target);
                // Targets this cast has already hit twice are skipped.
                if (swarmMultiplier <= 0.0F) {
                    continue;
                }
                boolean damageApplied;
                // Only the spell path scales damage by the swarm multiplier and credits the owner,
                // or the spark when there is no owner. The fallback uses plain lightning damage at
                // full strength.
                if (this.spell != null) {
                    damageApplied = DamageSources.applyDamage(
                            target,
                            damage * swarmMultiplier,
                            this.spell.getDamageSource(this, owner != null ? owner : this));
                } else {
                    damageApplied = target.hurt(this.damageSources().lightningBolt(), damage);
                }
                // Only landed damage counts as a swarm hit and applies the effect for 100 ticks.
                if (damageApplied) {
                    this.recordSwarmHit(target);
                    target.addEffect(new MobEffectInstance(ModMobEffects.ELECTROCUTED, 100, 0, true, true, true));
                }
            }
        }

        // The blastwave is drawn 0.45 wider than the damage radius, and the camera shake reaches
        // 1.8 times the radius.
        MagicManager.spawnParticles(serverLevel, new BlastwaveParticleOptions(0.0F, 0.75F, 1.0F, radius + 0.45F),
                impact.x, impact.y, impact.z, 1, 0.0D, 0.0D, 0.0D, 0.0D, true);
        CameraShakeManager.addCameraShake(new CameraShakeData(serverLevel, 8, impact, radius * 1.8F));

        // A lightning storm needs a living owner.
        if (owner != null) {
            Lightning_Storm_Entity lightningStorm = new Lightning_Storm_Entity(
                    this.level(),
                    impact.x,
                    impact.y,
                    impact.z,
                    this.getYRot(),
                    -9,
                    0.0F,
                    0.0F,
                    owner,
                    Math.max(1.0F, radius));
            this.level().addFreshEntity(lightningStorm);
        }

        if (this.shouldChain && owner != null) {
            this.spawnChainSpark(owner, impact);
        }
        // The spark is discarded last, after all effects have used its position and stats.
        this.discard();
    }

    private void spawnChainSpark(LivingEntity owner, Vec3 impact) {
        // Finds the nearest hostile within 20 blocks of the impact, excluding the owner and
        // friendly-fire allies.
        LivingEntity nearest = this.level().getNearestEntity(
                LivingEntity.class,
                TargetingConditions.forCombat()
                        .ignoreLineOfSight()
                        .selector(candidate -> candidate != owner && candidate.distanceToSqr(impact) <= 400.0D
                                && !DamageSources.isFriendlyFireBetween(owner, candidate)),
                owner,
                impact.x,
                impact.y,
                impact.z,
                new AABB(impact, impact).inflate(20.0D));
        if (nearest == null) {
            return;
        }

        // Damage, area stats and spell are copied, but not the swarm settings. Chaining is off, so
        // there is at most one extra spark. The spark starts 0.5 above the impact and flies at 0.9
        // toward the target's centre with no spread.
        CustomSparkEntity chainSpark = new CustomSparkEntity(owner, this.level());
        chainSpark.setPos(impact.add(0.0D, 0.5D, 0.0D));
        chainSpark.setDamage(this.getDamage());
        chainSpark.setAreaDamage(this.getAreaDamage());
        chainSpark.setAreaRadius(this.getAreaRadius());
        chainSpark.setShouldChain(false);
        chainSpark.setSpell(this.spell);
        Vec3 toward = nearest.getBoundingBox().getCenter().subtract(chainSpark.position());
        chainSpark.shoot(toward.x, toward.y, toward.z, 0.9F, 0.0F);
        this.level().addFreshEntity(chainSpark);
    }

    private boolean hasLineOfSight(Vec3 target) {
        // The ray runs from the spark position through block collision shapes and ignores fluids;
        // the path is clear only when it hits nothing.
        return this.level().clip(new ClipContext(this.position(), target, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    /**
     * Returns 1 when the target's record is from a different cast or absent, 0.5 after one hit
     * from this cast, and 0 after two or more.
     */
    private float getSwarmDamageMultiplier(LivingEntity target) {
        if (this.swarmCastId == null) {
            return 1.0F;
        }
        CompoundTag data = target.getPersistentData();
        if (!data.hasUUID("LanrariaSwarmCast") || !this.swarmCastId.equals(data.getUUID("LanrariaSwarmCast"))) {
            return 1.0F;
        }
        int hits = data.getInt("LanrariaSwarmHits");
        return hits == 0 ? 1.0F : hits == 1 ? 0.5F : 0.0F;
    }

    private void recordSwarmHit(LivingEntity target) {
        if (this.swarmCastId == null) {
            return;
        }
        CompoundTag data = target.getPersistentData();
        if (!data.hasUUID("LanrariaSwarmCast") || !this.swarmCastId.equals(data.getUUID("LanrariaSwarmCast"))) {
            // A new cast replaces the old record and starts its count at 1.
            data.putUUID("LanrariaSwarmCast", this.swarmCastId);
            data.putInt("LanrariaSwarmHits", 1);
            return;
        }
        // The count is capped at 2, where the multiplier is already zero.
        data.putInt("LanrariaSwarmHits", Math.min(2, data.getInt("LanrariaSwarmHits") + 1));
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("MaxLifetime", this.maxLifetime);
        tag.putInt("NoGravityTicks", this.noGravityTicks);
        tag.putFloat("ProximityFuse", this.proximityFuseRadius);
        tag.putBoolean("ShouldChain", this.shouldChain);
        tag.putInt("LaunchDelay", this.launchDelay);
        if (this.swarmCastId != null) {
            tag.putUUID("SwarmCast", this.swarmCastId);
        }
        if (this.launchVelocity != null) {
            tag.putDouble("LaunchX", this.launchVelocity.x);
            tag.putDouble("LaunchY", this.launchVelocity.y);
            tag.putDouble("LaunchZ", this.launchVelocity.z);
        }
        if (this.convergencePoint != null) {
            tag.putDouble("ConvergenceX", this.convergencePoint.x);
            tag.putDouble("ConvergenceY", this.convergencePoint.y);
            tag.putDouble("ConvergenceZ", this.convergencePoint.z);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Lifetime falls back to 80; other missing numbers read as 0 or false. Absent vectors and
        // UUID keep their current value, which is null on a fresh entity.
        this.maxLifetime = tag.contains("MaxLifetime") ? tag.getInt("MaxLifetime") : 80;
        this.noGravityTicks = tag.getInt("NoGravityTicks");
        this.proximityFuseRadius = tag.getFloat("ProximityFuse");
        this.shouldChain = tag.getBoolean("ShouldChain");
        this.launchDelay = tag.getInt("LaunchDelay");
        if (tag.hasUUID("SwarmCast")) {
            this.swarmCastId = tag.getUUID("SwarmCast");
        }
        if (tag.contains("LaunchX")) {
            this.launchVelocity = new Vec3(tag.getDouble("LaunchX"), tag.getDouble("LaunchY"), tag.getDouble("LaunchZ"));
        }
        if (tag.contains("ConvergenceX")) {
            this.convergencePoint = new Vec3(tag.getDouble("ConvergenceX"), tag.getDouble("ConvergenceY"), tag.getDouble("ConvergenceZ"));
        }
    }
}

/*
 * Implements a water-ball spell projectile that runs in two phases, switched by the synced
 * LAUNCHED flag. Before launch, tick keeps the ball 2.5 blocks above its owner. The server
 * discards it as soon as the owner is gone or stops casting the water ball spell. launch then
 * gives it a fixed velocity along a look direction. After launch, the server ray-casts each step,
 * and onHit turns the ball into a stationary, invisible impact that shakes screens, plays a splash
 * sound, spawns a WaterSplashEntity and particle rings, and damages nearby non-allied living
 * entities with distance falloff. The IMPACTED flag and a 16-tick counter then keep it frozen
 * until removal.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.lanraria.somakespells.network.WaterBallExplosionVfxPacket;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class WaterBallEntity extends Projectile implements GeoEntity {
    /**
     * Ticks the server keeps the invisible ball alive after impact before discarding it, while the
     * spawned effects play.
     */
    private static final int IMPACT_VISUAL_TICKS = 16;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Set by launch; false means the ball is still held over its owner, and the flag also picks
     * the GeckoLib animation.
     */
    private static final EntityDataAccessor<Boolean> LAUNCHED =
            SynchedEntityData.defineId(WaterBallEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Synced so the client can resolve the owner as well; it is filled by the casting constructor
     * or save data and is empty otherwise.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID =
            SynchedEntityData.defineId(WaterBallEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    /**
     * Synced so the client also stops moving and spawning particles once the ball has impacted.
     */
    private static final EntityDataAccessor<Boolean> IMPACTED =
            SynchedEntityData.defineId(WaterBallEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Peak damage, dealt in full only at the impact point and reduced with distance from it.
     */
    private float damage;
    /**
     * Blast radius in blocks, used both for the damage reach and to scale every impact visual.
     */
    private float radius;
    /**
     * Last owner resolved by getOwnerEntity, reused until that entity is removed from the world.
     */
    private LivingEntity cachedOwner;
    /**
     * Server-side impact marker that lets onHit run only once; the client relies on the synced
     * IMPACTED flag instead.
     */
    private boolean impacted;
    /**
     * Ticks counted since impact, on the server only; it is not saved.
     */
    private int impactTickCount;

    /**
     * Constructor used by the entity type; gravity is off because tick moves the ball only by its
     * own delta movement.
     */
    public WaterBallEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        this.setNoGravity(true);
    }

    /**
     * Casting constructor: it records the owner both as the base projectile owner and as the
     * synced UUID, and starts the ball 2 blocks above the owner; the first pre-launch tick lifts
     * it to 2.5.
     */
    public WaterBallEntity(Level level, LivingEntity owner, float damage, float radius) {
        this(ModEntityTypes.WATER_BALL.get(), level);
        this.setOwner(owner);
        this.damage = damage;
        this.radius = radius;
        this.entityData.set(OWNER_UUID, Optional.of(owner.getUUID()));
        this.setPos(owner.getX(), owner.getY() + 2.0, owner.getZ());
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public void tick() {
        // Either flag is enough, so the server's field and the client's synced copy both freeze
        // the ball; the early return skips super.tick, movement and particles.
        if (this.impacted || this.entityData.get(IMPACTED)) {
            if (!this.level().isClientSide) {
                this.impactTickCount++;
                // With IMPACT_VISUAL_TICKS at 16, the ball is removed on the 16th server tick
                // after impact.
                if (this.impactTickCount >= IMPACT_VISUAL_TICKS) {
                    this.discard();
                }
            }

            return;
        }

        super.tick();

        // Three falling-water drips per tick, inside a one-block cube centred on the ball, on the
        // client only, in both the held and flying phases.
        if (this.level().isClientSide) {
            for (int i = 0; i < 3; i++) {
                this.level().addParticle(
                    ParticleTypes.FALLING_WATER,
                    this.getX() + (this.random.nextDouble() - 0.5) * 1.0,
                    this.getY() + (this.random.nextDouble() - 0.5) * 1.0,
                    this.getZ() + (this.random.nextDouble() - 0.5) * 1.0,
                    0, 0, 0
                );
            }
        }

        // Held phase: the ball follows its owner and never moves on its own.
        if (!this.entityData.get(LAUNCHED)) {
            LivingEntity owner = this.getOwnerEntity();
            if (owner != null) {
                if (!this.level().isClientSide) {
                    MagicData magicData = MagicData.getPlayerMagicData(owner);
                    // The ball survives only while its owner is casting a spell whose resource
                    // matches the water ball spell, so a cast that stops before launch removes it.
                    if (!magicData.isCasting() || magicData.getCastingSpell().getSpell().getSpellResource() != ModSpells.WATER_BALL.get().getSpellResource()) {
                        this.discard();
                        return;
                    }
                }

                if (this.level().isClientSide) {
                    float partialTicks = Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(true);
                    double interpolatedX = Mth.lerp(partialTicks, owner.xo, owner.getX());
                    double interpolatedY = Mth.lerp(partialTicks, owner.yo, owner.getY()) + 2.5;
                    double interpolatedZ = Mth.lerp(partialTicks, owner.zo, owner.getZ());
                    float interpolatedYRot = Mth.lerp(partialTicks, owner.yRotO, owner.getYRot());
                    float interpolatedXRot = Mth.lerp(partialTicks, owner.xRotO, owner.getXRot());

                    this.setPos(owner.getX(), owner.getY() + 2.5, owner.getZ());
                    this.setYRot(owner.getYRot());
                    this.setXRot(owner.getXRot());

                    // Copying the new position and rotation into the previous-tick fields makes
                    // the renderer, which interpolates between old and current values, draw the
                    // ball exactly at the owner-relative spot instead of sliding toward it.
                    this.xo = this.getX();
                    this.yo = this.getY();
                    this.zo = this.getZ();
                    this.xOld = this.getX();
                    this.yOld = this.getY();
                    this.zOld = this.getZ();
                    this.yRotO = this.getYRot();
                    this.xRotO = this.getXRot();
                } else {
                    this.setPos(owner.getX(), owner.getY() + 2.5, owner.getZ());
                    this.setYRot(owner.getYRot());
                    this.setXRot(owner.getXRot());
                }

                // Zero velocity keeps the held ball from drifting between ticks.
                this.setDeltaMovement(Vec3.ZERO);
            } else if (!this.level().isClientSide) {
                this.discard();
            }
            return;
        }

        // Collision is checked only on the server, along the step about to be taken and before the
        // move, so a hit places the ball at the hit location rather than past it.
        if (!this.level().isClientSide) {
            HitResult hitresult = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
            if (hitresult.getType() != HitResult.Type.MISS) {
                this.onHit(hitresult);
            }
        }

        // Both sides advance by the delta movement; launch sets it to twice a unit look vector,
        // which gives 2 blocks per tick.
        this.setPos(
            this.getX() + this.getDeltaMovement().x,
            this.getY() + this.getDeltaMovement().y,
            this.getZ() + this.getDeltaMovement().z
        );

        // Balls that hit nothing are removed once tickCount passes 200; tickCount counts from
        // spawn, so time spent held also counts.
        if (!this.level().isClientSide && this.tickCount > 200) {
            this.discard();
        }
    }

    /**
     * Switches the ball to flight at 2 blocks per tick along the given entity's look vector; only
     * the side that calls it gets the velocity set here.
     */
    public void launch(LivingEntity player) {
        this.entityData.set(LAUNCHED, true);

        Vec3 direction = player.getLookAngle();
        this.setDeltaMovement(direction.scale(2.0));
    }

    /**
     * Returns the cached owner while it is still in the world; otherwise it looks up the synced
     * UUID again. The server searches all entities and the client only players, so the result is
     * null when the owner is absent, unloaded, or a non-player seen from the client.
     */
    private LivingEntity getOwnerEntity() {
        if (this.cachedOwner != null && !this.cachedOwner.isRemoved()) {
            return this.cachedOwner;
        }
        Optional<UUID> ownerUUID = this.entityData.get(OWNER_UUID);
        if (ownerUUID.isPresent()) {
            if (this.level() instanceof ServerLevel serverLevel) {
                Entity owner = serverLevel.getEntity(ownerUUID.get());
                if (owner instanceof LivingEntity) {
                    this.cachedOwner = (LivingEntity) owner;
                    return this.cachedOwner;
                }
            } else if (this.level().isClientSide) {
                Entity owner = this.level().getPlayerByUUID(ownerUUID.get());
                if (owner instanceof LivingEntity) {
                    this.cachedOwner = (LivingEntity) owner;
                    return this.cachedOwner;
                }
            }
        }
        return null;
    }

    @Override
    protected void onHit(HitResult result) {
        // Guards against a second hit, since the ball stays in the world for the impact window.
        if (this.impacted) {
            return;
        }

        super.onHit(result);
        if (!this.level().isClientSide) {
            Vec3 impactLocation = result.getLocation();
            // The field and the synced flag are set together so that tick freezes the ball on both
            // sides; invisibility hides the ball while the effects play.
            this.impacted = true;
            this.entityData.set(IMPACTED, true);
            this.setPos(impactLocation.x, impactLocation.y, impactLocation.z);
            this.setDeltaMovement(Vec3.ZERO);
            this.setInvisible(true);

            if (this.level() instanceof ServerLevel serverLevel) {
                ScreenShake_Entity.ScreenShake(
                    serverLevel,
                    this.position(),
                    20.0f,
                    0.2f,
                    0,
                    20
                );

                serverLevel.playSound(
                    null,
                    this.getX(), this.getY(), this.getZ(),
                    SoundEvents.PLAYER_SPLASH_HIGH_SPEED,
                    SoundSource.PLAYERS,
                    2.0f,
                    0.8f
                );

                // Animation state 2 selects WaterSplashEntity's bigBigSplash clip.
                WaterSplashEntity splash = new WaterSplashEntity(ModEntityTypes.WATER_SPLASH.get(), this.level());
                splash.moveTo(this.getX(), this.getY(), this.getZ());
                splash.setAnimationState(2);
                this.level().addFreshEntity(splash);

                this.spawnImpactVisuals(serverLevel, impactLocation);
            }

            // Candidates are gathered from the ball's box grown by the radius, then filtered by
            // the true squared distance from the impact point to their position, which trims the
            // box down to a sphere.
            float currentRadius = this.radius;
            float radiusSq = currentRadius * currentRadius;
            List<LivingEntity> entities = this.level().getEntitiesOfClass(
                LivingEntity.class,
                this.getBoundingBox().inflate(currentRadius)
            );

            LivingEntity owner = this.getOwnerEntity();
            for (LivingEntity target : entities) {
                // The owner and anything allied to it are spared; with no resolved owner, every
                // living entity in range is a target.
                if (target == owner || (owner != null && target.isAlliedTo(owner))) {
                    continue;
                }

                double distSq = target.distanceToSqr(impactLocation);
                // With damage 10 and radius 4, a target 2 blocks away has distSq 4 against
                // radiusSq 16 and takes 10 * (1 - 4/16) = 7.5; a target at exactly 4 blocks fails
                // the strict check and takes nothing.
                if (distSq < radiusSq) {
                    // Damage falls off with the squared distance from the impact point
                    float finalDamage = (float) (this.damage * (1.0 - distSq / radiusSq));

                    // Wetness is added only if the damage actually landed; the damage source names
                    // the owner or, when there is none, the ball itself.
                    if (finalDamage > 0 && DamageSources.applyDamage(
                        target,
                        finalDamage,
                        ModSpells.WATER_BALL.get().getDamageSource(this, owner != null ? owner : this)
                    )) {
                        // WET lasts 100 ticks at amplifier 0, is not ambient, hides its particles
                        // and shows its icon.
                        target.addEffect(new MobEffectInstance(ModMobEffects.WET, 100, 0, false, false, true));
                    }
                }
            }
        }
    }

    private void spawnImpactVisuals(ServerLevel serverLevel, Vec3 impactLocation) {
        // Both blastwave rings scale with the radius but have a minimum size: radius 4 gives 3.28
        // and 2.0, and radius 1 gives 1.35 and 0.8.
        float blastwaveRadius = Math.max(1.35f, this.radius * 0.82f);
        float innerBlastwaveRadius = Math.max(0.8f, this.radius * 0.5f);
        serverLevel.sendParticles(
            new BlastwaveParticleOptions(0.18f, 0.68f, 1.0f, blastwaveRadius),
            impactLocation.x,
            impactLocation.y + 0.08,
            impactLocation.z,
            1,
            0.0,
            0.0,
            0.0,
            0.0
        );
        serverLevel.sendParticles(
            new BlastwaveParticleOptions(0.62f, 0.92f, 1.0f, innerBlastwaveRadius),
            impactLocation.x,
            impactLocation.y + 0.12,
            impactLocation.z,
            1,
            0.0,
            0.0,
            0.0,
            0.0
        );

        // Players tracking the ball also receive the impact position and radius for the
        // client-side explosion effect.
        PacketDistributor.sendToPlayersTrackingEntity(
            this,
            new WaterBallExplosionVfxPacket(impactLocation, this.radius)
        );

        serverLevel.sendParticles(
            ParticleTypes.SPLASH,
            impactLocation.x,
            impactLocation.y + 0.15,
            impactLocation.z,
            36,
            this.radius * 0.2,
            0.12,
            this.radius * 0.2,
            0.12
        );
        serverLevel.sendParticles(
            ParticleTypes.BUBBLE_POP,
            impactLocation.x,
            impactLocation.y + 0.18,
            impactLocation.z,
            20,
            this.radius * 0.18,
            0.1,
            this.radius * 0.18,
            0.05
        );

        // About four rays per block of circumference, with at least 36: radius 4 gives (int)25.12
        // * 4 = 100 rays, and radius 1 gives 24, which is raised to 36.
        int rayCount = Math.max(36, (int)(6.28f * this.radius) * 4);
        for (int i = 0; i < rayCount; i++) {
            double angle = (Math.PI * 2.0 * i) / rayCount;
            Vec3 direction = new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
            Vec3 spawnPoint = impactLocation.add(direction.scale(0.2));
            Vec3 lowRingVelocity = direction.scale(0.42 + this.radius * 0.08)
                .add(0.0, 0.1 + this.random.nextDouble() * 0.05, 0.0);

            // With a count of 0, the particle packet spawns a single particle and uses the offset
            // arguments as its velocity, scaled by the speed of 1.0; this is how each ring
            // particle is aimed outward and upward.
            serverLevel.sendParticles(
                ParticleTypes.SPLASH,
                spawnPoint.x,
                spawnPoint.y + 0.08,
                spawnPoint.z,
                0,
                lowRingVelocity.x,
                lowRingVelocity.y,
                lowRingVelocity.z,
                1.0
            );

            Vec3 sheetSpawnPoint = impactLocation.add(direction.scale(0.35));
            Vec3 midRingVelocity = direction.scale(0.26 + this.radius * 0.06)
                .add(0.0, 0.18 + this.random.nextDouble() * 0.08, 0.0);

            serverLevel.sendParticles(
                ParticleTypes.SPLASH,
                sheetSpawnPoint.x,
                sheetSpawnPoint.y + 0.28,
                sheetSpawnPoint.z,
                0,
                midRingVelocity.x,
                midRingVelocity.y,
                midRingVelocity.z,
                1.0
            );

            // The crown ring, which starts highest and moves outward slowest, uses every second
            // ray.
            if ((i & 1) == 0) {
                Vec3 crownSpawnPoint = impactLocation.add(direction.scale(0.45));
                Vec3 upperRingVelocity = direction.scale(0.18 + this.radius * 0.04)
                    .add(0.0, 0.28 + this.random.nextDouble() * 0.08, 0.0);

                serverLevel.sendParticles(
                    ParticleTypes.SPLASH,
                    crownSpawnPoint.x,
                    crownSpawnPoint.y + 0.55,
                    crownSpawnPoint.z,
                    0,
                    upperRingVelocity.x,
                    upperRingVelocity.y,
                    upperRingVelocity.z,
                    1.0
                );
            }
        }

        // A fixed 36-point ring at ground level, placed 0.62 of the radius plus 0.3 from the
        // impact and drifting slowly outward.
        int groundRingPoints = 36;
        double groundRingDistance = this.radius * 0.62 + 0.3;
        for (int i = 0; i < groundRingPoints; i++) {
            double angle = (Math.PI * 2.0 * i) / groundRingPoints;
            Vec3 direction = new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
            Vec3 groundPoint = impactLocation.add(direction.scale(groundRingDistance));
            Vec3 groundFlowVelocity = direction.scale(0.16 + this.radius * 0.04);

            serverLevel.sendParticles(
                ParticleTypes.SPLASH,
                groundPoint.x,
                groundPoint.y + 0.03,
                groundPoint.z,
                0,
                groundFlowVelocity.x,
                0.02,
                groundFlowVelocity.z,
                1.0
            );
        }

    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // The defaults describe a fresh, unlaunched, ownerless ball that has not impacted.
        builder.define(LAUNCHED, false);
        builder.define(OWNER_UUID, Optional.empty());
        builder.define(IMPACTED, false);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag nbt) {
        // A missing Owner tag leaves the UUID empty, so an unlaunched ball loaded that way is
        // discarded on its first server tick.
        if (nbt.hasUUID("Owner")) {
            this.entityData.set(OWNER_UUID, Optional.of(nbt.getUUID("Owner")));
        }
        this.entityData.set(LAUNCHED, nbt.getBoolean("Launched"));
        this.damage = nbt.getFloat("Damage");
        this.radius = nbt.getFloat("Radius");
        // Restoring IMPACTED from the field keeps a ball loaded mid-impact frozen on clients; the
        // impact tick counter restarts at 0.
        this.impacted = nbt.getBoolean("Impacted");
        this.entityData.set(IMPACTED, this.impacted);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag nbt) {
        this.entityData.get(OWNER_UUID).ifPresent(uuid -> nbt.putUUID("Owner", uuid));
        nbt.putBoolean("Launched", this.entityData.get(LAUNCHED));
        nbt.putFloat("Damage", this.damage);
        nbt.putFloat("Radius", this.radius);
        nbt.putBoolean("Impacted", this.impacted);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    /**
     * Launched balls loop idle; a held ball plays start during its first 20 ticks and then loops
     * idle.
     */
    private PlayState predicate(AnimationState<WaterBallEntity> animationState) {
        if (this.entityData.get(LAUNCHED)) {
            return animationState.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }

        if (this.tickCount < 20) {
            return animationState.setAndContinue(RawAnimation.begin().thenPlay("start"));
        }

        return animationState.setAndContinue(RawAnimation.begin().thenLoop("idle"));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        return new ClientboundAddEntityPacket(this, entity);
    }
}

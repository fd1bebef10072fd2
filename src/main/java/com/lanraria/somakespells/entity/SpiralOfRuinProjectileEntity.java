/*
 * A gravity-affected magic projectile for the Spiral of Ruin spell. It carries its damage values,
 * explosion count, radius and red-soul flag in synched entity data, which the casting constructor
 * sets once. On the first block or entity hit, resolveImpact runs once on the server. It gives a
 * directly hit target direct plus explosion damage, gives other eligible living entities within
 * 3.5 blocks explosion damage, and spawns a SpiralOfRuinControllerEntity that receives the
 * explosion settings and the incoming direction. It then shakes the camera, sends impact particles
 * and discards itself, and a projectile that never hits expires after 80 ticks.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModSpells;
import com.lanraria.somakespells.util.RedSoulHelper;

import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;

import java.util.Optional;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.Effect.CameraShakeEntity;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class SpiralOfRuinProjectileEntity extends AbstractMagicProjectile {
    /**
     * When an instance is built through the type-only constructor, the synched values keep their
     * defaults: 0 damage, 14 explosions, 5.5 radius and no red soul.
     */
    private static final EntityDataAccessor<Float> DIRECT_DAMAGE = SynchedEntityData.defineId(SpiralOfRuinProjectileEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> EXPLOSION_DAMAGE = SynchedEntityData.defineId(SpiralOfRuinProjectileEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> EXPLOSION_COUNT = SynchedEntityData.defineId(SpiralOfRuinProjectileEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> MAX_RADIUS = SynchedEntityData.defineId(SpiralOfRuinProjectileEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> RED_SOUL = SynchedEntityData.defineId(SpiralOfRuinProjectileEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Set at the start of resolveImpact, so any later hit callback returns without dealing damage
     * or spawning a second controller.
     */
    private boolean impacted;
    /**
     * The entity recorded by onHitEntity that takes the combined damage; the area pass skips it so
     * it is not damaged twice.
     */
    private LivingEntity directTarget;

    public SpiralOfRuinProjectileEntity(EntityType<? extends AbstractMagicProjectile> entityType, Level level) {
        super(entityType, level);
        this.setNoGravity(false);
    }

    /**
     * Casting constructor; the values written here reach clients because defineSynchedData
     * registers every key.
     */
    public SpiralOfRuinProjectileEntity(Level level, LivingEntity owner, float directDamage, float explosionDamage, int explosionCount, float maxRadius, boolean redSoul) {
        this(ModEntityTypes.SPIRAL_OF_RUIN_PROJECTILE.get(), level);
        this.setOwner(owner);
        this.entityData.set(DIRECT_DAMAGE, directDamage);
        this.entityData.set(EXPLOSION_DAMAGE, explosionDamage);
        this.entityData.set(EXPLOSION_COUNT, explosionCount);
        this.entityData.set(MAX_RADIUS, maxRadius);
        this.entityData.set(RED_SOUL, redSoul);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DIRECT_DAMAGE, 0.0F);
        builder.define(EXPLOSION_DAMAGE, 0.0F);
        builder.define(EXPLOSION_COUNT, 14);
        builder.define(MAX_RADIUS, 5.5F);
        builder.define(RED_SOUL, false);
    }

    @Override
    public float getSpeed() {
        return 1.0F;
    }

    @Override
    public void tick() {
        super.tick();
        // Expiry runs only on the server; with a check on both sides the client could drop its
        // copy on its own.
        if (!this.level().isClientSide && this.tickCount > 80) {
            this.discard();
        }
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        Entity owner = this.getOwner();
        // Only living, alive, non-spectator entities other than the owner qualify, with no
        // alliance either way; with a null owner nothing qualifies, so an ownerless projectile
        // damages no one.
        return target instanceof LivingEntity living
                && target != owner
                && living.isAlive()
                && !living.isSpectator()
                && owner != null
                && !living.isAlliedTo(owner)
                && !owner.isAlliedTo(living);
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        this.resolveImpact(result.getLocation(), this.getDeltaMovement());
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // The direct target is recorded only before impact and only if eligible; the impact
        // resolves even for an ineligible entity, just without a direct target.
        if (!this.impacted && this.canHitEntity(result.getEntity()) && result.getEntity() instanceof LivingEntity target) {
            this.directTarget = target;
        }
        this.resolveImpact(result.getLocation(), this.getDeltaMovement());
    }

    private void resolveImpact(net.minecraft.world.phys.Vec3 impactPoint, net.minecraft.world.phys.Vec3 incomingDirection) {
        // Returns on the client and on every call after the first; the ServerLevel pattern binding
        // is needed for spawning entities and sending particles.
        if (this.impacted || this.level().isClientSide || !(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        this.impacted = true;
        LivingEntity owner = this.getOwner() instanceof LivingEntity living ? living : null;
        // Without a living owner, no damage is dealt and no controller spawns, but the shake, the
        // particles and the discard still happen.
        if (owner != null && owner.isAlive()) {
            // Eligibility is checked again here, so a target that died or changed alliance since
            // the hit is skipped.
            if (this.directTarget != null && this.canHitEntity(this.directTarget)) {
                DamageSources.applyDamage(this.directTarget, this.entityData.get(DIRECT_DAMAGE) + this.entityData.get(EXPLOSION_DAMAGE), ModSpells.SPIRAL_OF_RUIN.get().getDamageSource(this, owner));
            }

            // The box reaches 3.5 blocks each way, and the filter trims it to a sphere because
            // 12.25 is 3.5 squared, measured to the bounding-box center. For example, a center 3
            // blocks away (9) is hit, while a box corner about 4.95 away (24.5) is not.
            AABB impactArea = new AABB(impactPoint, impactPoint).inflate(3.5D);
            for (LivingEntity target : serverLevel.getEntitiesOfClass(LivingEntity.class, impactArea,
                    living -> living != this.directTarget && this.canHitEntity(living)
                            && living.getBoundingBox().getCenter().distanceToSqr(impactPoint) <= 12.25D)) {
                DamageSources.applyDamage(target, this.entityData.get(EXPLOSION_DAMAGE), ModSpells.SPIRAL_OF_RUIN.get().getDamageSource(this, owner));
            }

            // The controller takes over the follow-up explosions; the incoming direction is the
            // projectile's velocity at impact.
            SpiralOfRuinControllerEntity controller = new SpiralOfRuinControllerEntity(ModEntityTypes.SPIRAL_OF_RUIN_CONTROLLER.get(), serverLevel,
                    owner, impactPoint, incomingDirection, this.entityData.get(EXPLOSION_DAMAGE), this.entityData.get(EXPLOSION_COUNT),
                    this.entityData.get(MAX_RADIUS), this.isRedSoul());
            serverLevel.addFreshEntity(controller);
        }
        CameraShakeEntity.cameraShake(serverLevel, impactPoint, 10.0F, 0.15F, 10, 5);
        this.spawnOriginalImpactParticles(serverLevel, impactPoint);
        this.discard();
    }

    @Override
    public Optional<Holder<SoundEvent>> getImpactSound() {
        // Uses the Legendary Monsters soul_fly sound when it is registered and falls back to the
        // vanilla trident ground-hit sound; orElseThrow fails only if that vanilla sound has no
        // registry key.
        return BuiltInRegistries.SOUND_EVENT.getHolder(LegendaryMonstersCompat.id("soul_fly")).map(holder -> (Holder<SoundEvent>) holder)
                .or(() -> BuiltInRegistries.SOUND_EVENT.getHolder(BuiltInRegistries.SOUND_EVENT.getResourceKey(SoundEvents.TRIDENT_HIT_GROUND).orElseThrow())
                        .map(holder -> (Holder<SoundEvent>) holder));
    }

    @Override
    public void trailParticles() {
        // The particle name is passed through RedSoulHelper with the red-soul flag; if no matching
        // particle is registered, soul fire flame is used.
        ParticleOptions particle = this.getLegendaryParticle(RedSoulHelper.particle(
                this.isRedSoul(), "ghostly_soul")).orElse(ParticleTypes.SOUL_FIRE_FLAME);
        this.level().addParticle(particle, this.getRandomX(1.0D), this.getRandomY(), this.getRandomZ(1.0D), 0.0D, 0.025D, 0.0D);
    }

    /**
     * Left empty; the impact visuals come from the server-sent spawnOriginalImpactParticles
     * instead.
     */
    @Override
    public void impactParticles(double x, double y, double z) {
    }

    private void spawnOriginalImpactParticles(ServerLevel serverLevel, net.minecraft.world.phys.Vec3 impactPoint) {
        // This single burst, 0.2 above the impact point, is always sent, with soul fire flame as
        // the fallback.
        serverLevel.sendParticles(this.getLegendaryParticle(RedSoulHelper.particle(
                this.isRedSoul(), "soul_explosion")).orElse(ParticleTypes.SOUL_FIRE_FLAME), impactPoint.x, impactPoint.y + 0.2D, impactPoint.z,
                1, 0.0D, 0.0D, 0.0D, 0.0D);

        Optional<ParticleOptions> explosion = this.getLegendaryParticle(RedSoulHelper.particle(
                this.isRedSoul(), "soul_explosion"));
        // The four scattered bursts below are sent only when the library particle exists.
        if (explosion.isEmpty()) {
            return;
        }
        // nextFloat is in [0,1), so the offset pair spans [-4,4) horizontally and [-2,2)
        // vertically. The extra pair, using 0.75, leans negative: [-3.75,1.25) and [-2.25,0.75).
        // Each pair is sent once at its position and once 2 blocks higher.
        float offsetX = (this.random.nextFloat() - 0.5F) * 8.0F;
        float offsetY = (this.random.nextFloat() - 0.5F) * 4.0F;
        float offsetZ = (this.random.nextFloat() - 0.5F) * 8.0F;
        float extraX = (this.random.nextFloat() - 0.75F) * 5.0F;
        float extraY = (this.random.nextFloat() - 0.75F) * 3.0F;
        float extraZ = (this.random.nextFloat() - 0.75F) * 5.0F;
        serverLevel.sendParticles(explosion.get(), impactPoint.x + offsetX, impactPoint.y + offsetY, impactPoint.z + offsetZ, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        serverLevel.sendParticles(explosion.get(), impactPoint.x + extraX, impactPoint.y + extraY, impactPoint.z + extraZ, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        serverLevel.sendParticles(explosion.get(), impactPoint.x + offsetX, impactPoint.y + 2.0D + offsetY, impactPoint.z + offsetZ, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        serverLevel.sendParticles(explosion.get(), impactPoint.x + extraX, impactPoint.y + 2.0D + extraY, impactPoint.z + extraZ, 1, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    /**
     * Looks up a particle type by id and casts it to ParticleOptions, which holds for simple
     * particle types; the result is empty when the id is not registered.
     */
    private Optional<ParticleOptions> getLegendaryParticle(String path) {
        return BuiltInRegistries.PARTICLE_TYPE.getOptional(LegendaryMonstersCompat.id(path))
                .map(type -> (ParticleOptions) type);
    }

    /**
     * Reads synched data, so both the client trail particles and the server impact agree on the
     * colour.
     */
    public boolean isRedSoul() {
        return this.entityData.get(RED_SOUL);
    }
}

/*
 * Implements the burst released by the spell: a ring that grows from zero to maxRadius in
 * expandDuration ticks and then removes itself. The server spawns one blastwave particle on the
 * first tick. On every tick it damages and pushes living entities lying between the previous and
 * current radius, so each step covers a fresh shell. The client reads the synced max radius,
 * counts its own age and scatters flame and explosion particles along the ring, choosing soul,
 * infernal or plain visuals from the synced flags. Both sides store the current radius in synced
 * data, and age, damage, max radius and flags are saved.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.init.ModParticle;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModParticles;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ApocalypticBurstEntity extends Projectile implements AntiMagicSusceptible {
    /**
     * Current ring radius, starting at 0 and raised each tick up to maxRadius.
     */
    private static final EntityDataAccessor<Float> DATA_RADIUS = SynchedEntityData.defineId(ApocalypticBurstEntity.class,
            EntityDataSerializers.FLOAT);
    /**
     * Lets the client learn a max radius set on the server; tick() copies it into the field on the
     * client.
     */
    private static final EntityDataAccessor<Float> DATA_MAX_RADIUS = SynchedEntityData.defineId(ApocalypticBurstEntity.class,
            EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> DATA_IS_SOUL_FIRE = SynchedEntityData.defineId(ApocalypticBurstEntity.class,
            EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_IS_INFERNAL_FIRE = SynchedEntityData.defineId(ApocalypticBurstEntity.class,
            EntityDataSerializers.BOOLEAN);

    /**
     * Local max radius used by the expansion math; it defaults to 5.0 and is kept in step with
     * DATA_MAX_RADIUS by setMaxRadius, readAdditionalSaveData and the client copy in tick().
     */
    private float maxRadius = 5.0f;
    private int expandDuration = 5; // Very fast expansion (approx 0.25s)
    private int age;
    /**
     * Damage per hit, set by the owner constructor and saved; an entity built through the
     * type-only constructor deals 0 until loaded from save data.
     */
    private float damage;

    /**
     * Updates the field and the synced value together so server logic and client visuals share the
     * same radius.
     */
    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        this.entityData.set(DATA_MAX_RADIUS, maxRadius);
    }

    public float getMaxRadius() {
        return this.entityData.get(DATA_MAX_RADIUS);
    }

    public ApocalypticBurstEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Centres the burst on the owner, who is also excluded from damage and used as the attacker in
     * the damage source.
     */
    public ApocalypticBurstEntity(Level level, LivingEntity owner, float damage) {
        this(ModEntityTypes.APOCALYPTIC_BURST.get(), level);
        setOwner(owner);
        this.damage = damage;
        setPos(owner.position());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_RADIUS, 0.0f);
        builder.define(DATA_MAX_RADIUS, 5.0f);
        builder.define(DATA_IS_SOUL_FIRE, false);
        builder.define(DATA_IS_INFERNAL_FIRE, false);
    }

    public void setIsSoulFire(boolean isSoulFire) {
        this.entityData.set(DATA_IS_SOUL_FIRE, isSoulFire);
    }

    public boolean isSoulFire() {
        return this.entityData.get(DATA_IS_SOUL_FIRE);
    }

    public void setIsInfernalFire(boolean isInfernalFire) {
        this.entityData.set(DATA_IS_INFERNAL_FIRE, isInfernalFire);
    }

    public boolean isInfernalFire() {
        return this.entityData.get(DATA_IS_INFERNAL_FIRE);
    }

    public float getRadius() {
        return this.entityData.get(DATA_RADIUS);
    }

    public void setRadius(float radius) {
        this.entityData.set(DATA_RADIUS, radius);
    }

    /**
     * Interpolates the growing radius from the local age, with progress clamped to 1; with
     * maxRadius 5, age 2 and partialTicks 0.5 give 5 * 2.5/5 = 2.5.
     */
    public float getLerpedRadius(float partialTicks) {
        float smoothAge = age + partialTicks;
        float progress = smoothAge / expandDuration;
        if (progress > 1.0f)
            progress = 1.0f;
        return maxRadius * progress;
    }

    @Override
    public void tick() {
        super.tick();

        if (level().isClientSide) {
            // Refreshes the client field from synced data before any radius math runs this tick.
            maxRadius = getMaxRadius();
        }

        // With expandDuration 5, the ticks where age becomes 1 through 5 do work and the next tick
        // removes the entity, so the radius steps through 0.2, 0.4 and on up to 1.0 of maxRadius.
        if (age++ >= expandDuration) {
            discard();
            return;
        }

        float progress = (float)age / expandDuration;
        float currentRadius = maxRadius * progress;

        if (level().isClientSide) {
            // Scatter particles around the current ring
            int particleCount = (int)(currentRadius * 10.0f);
            for (int i = 0; i < particleCount; i++) {
                double angle = random.nextDouble() * Math.PI * 2;
                // Slightly jittered radius near the ring edge
                double r = currentRadius * (0.8 + 0.2 * random.nextDouble());
                double x = getX() + Math.cos(angle) * r;
                double z = getZ() + Math.sin(angle) * r;

                // Soul fire wins when both flags are set; infernal visuals apply only when soul
                // fire is off.
                if (isSoulFire()) {
                    level().addParticle(ParticleTypes.SOUL_FIRE_FLAME, x, getY(), z, 0, 0.1, 0);
                } else if (isInfernalFire()) {
                    level().addParticle(
                            ModParticles.infernalFireFlameOr(ModParticles.FIRE.get()),
                            x, getY(), z, 0, 0.1, 0);
                } else {
                    level().addParticle(ParticleTypes.FLAME, x, getY(), z, 0, 0.1, 0);
                }

                // About one in five ring particles also gets an explosion particle of the matching
                // fire type.
                if (random.nextFloat() < 0.2f) {
                    if (isSoulFire()) level().addParticle(ModParticle.IGNIS_SOUL_EXPLODE.get(), x, getY(), z, 0, 0.1, 0);
                    else if (isInfernalFire()) {
                        level().addParticle(ModParticles.infernalFireExplodeOr(ModParticle.IGNIS_EXPLODE.get()), x, getY(), z, 0, 0.1, 0);
                    } else level().addParticle(ModParticle.IGNIS_EXPLODE.get(), x, getY(), z, 0, 0.1, 0);
                }
            }

            // A single centred explosion particle marks the first client tick.
            if (age == 1) {
                if (isSoulFire()) level().addParticle(ModParticle.IGNIS_SOUL_EXPLODE.get(), getX(), getY(), getZ(), 1.0, 0, 0);
                else if (isInfernalFire()) {
                    level().addParticle(ModParticles.infernalFireExplodeOr(ModParticle.IGNIS_EXPLODE.get()), getX(), getY(), getZ(), 1.0, 0, 0);
                } else level().addParticle(ModParticle.IGNIS_EXPLODE.get(), getX(), getY(), getZ(), 1.0, 0, 0);
            }
        } else {
            // Server: Spawn Blastwave particle at start for expanding ring effect
            if (age == 1) {
                // Sent once from the server on the first tick and sized with maxRadius; only the
                // three leading floats differ by fire type.
                if (isSoulFire()) {
                    MagicManager.spawnParticles(level(), new BlastwaveParticleOptions(0.0f, 0.8f, 1.0f, maxRadius), getX(), getY(), getZ(), 1, 0, 0, 0, 0, true);
                } else if (isInfernalFire()) {
                    MagicManager.spawnParticles(level(), new BlastwaveParticleOptions(0.47f, 0.7f, 0.14f, maxRadius), getX(), getY(), getZ(), 1, 0, 0, 0, 0, true);
                } else {
                    MagicManager.spawnParticles(level(), new BlastwaveParticleOptions(1.0f, 0.4f, 0.0f, maxRadius), getX(), getY(), getZ(), 1, 0, 0, 0, 0, true);
                }
            }

            // Server-side: Apply damage in the ring

            // Calculate previous frame's radius to create a "ring" instead of a "disk"
            // This ensures we don't hit the same entity multiple times as it expands
            float prevProgress = (float)(age - 1) / expandDuration;
            if (prevProgress < 0) prevProgress = 0;
            float prevRadius = maxRadius * prevProgress;

            // The box is only a broad candidate search; the squared distance check below trims it
            // to a spherical shell.
            AABB area = this.getBoundingBox().inflate(currentRadius);
            List<LivingEntity> targets = level().getEntitiesOfClass(LivingEntity.class, area);

            Entity owner = getOwner();

            for (LivingEntity target : targets) {
                // Skips the owner and its allies; with no owner, every living entity in range is a
                // target.
                if (target != owner && (owner == null || !target.isAlliedTo(owner))) {
                    double distSqr = target.distanceToSqr(this);
                    // Check if target is within the current expanding ring but outside the previous ring
                    if (distSqr < currentRadius * currentRadius && distSqr >= prevRadius * prevRadius) {
                        // Attributes the damage to the owner when present, otherwise to the burst
                        // itself.
                        target.hurt(ModSpells.APOCALYPTIC_BURST.get().getDamageSource(this, owner != null ? owner : this), damage);
                        // Knockback
                        double dx = target.getX() - getX();
                        double dz = target.getZ() - getZ();
                        // Knockback uses only the horizontal direction. A target directly above or
                        // below the centre has dist 0 and is skipped to avoid dividing by zero,
                        // while others are pushed 2.0 outward and 0.8 upward.
                        double dist = Math.sqrt(dx*dx + dz*dz);
                        if (dist > 0) {
                            target.push(dx / dist * 2.0, 0.8, dz / dist * 2.0);
                        }
                    }
                }
            }
        }

        // Stores the radius after each tick, reaching maxRadius on the last active tick.
        setRadius(currentRadius);
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        discard();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        this.age = compound.getInt("Age");
        this.damage = compound.getFloat("Damage");
        this.maxRadius = compound.getFloat("MaxRadius");
        // A missing key reads as 0, so missing or non-positive values fall back to the default
        // 5.0; the result is then pushed to synced data for clients.
        if (this.maxRadius <= 0) this.maxRadius = 5.0f;
        this.entityData.set(DATA_MAX_RADIUS, this.maxRadius);
        this.setIsSoulFire(compound.getBoolean("IsSoulFire"));
        this.setIsInfernalFire(compound.getBoolean("IsInfernalFire"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        // Age is saved so a reloaded burst resumes its expansion instead of restarting.
        compound.putInt("Age", this.age);
        compound.putFloat("Damage", this.damage);
        compound.putFloat("MaxRadius", this.maxRadius);
        compound.putBoolean("IsSoulFire", this.isSoulFire());
        compound.putBoolean("IsInfernalFire", this.isInfernalFire());
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return super.getAddEntityPacket(serverEntity);
    }
}

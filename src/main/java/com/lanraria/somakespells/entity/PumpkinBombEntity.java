/*
 * A thrown pumpkin projectile that bursts on impact and leaves a lingering zone behind. Callers
 * configure damage, radius, effect duration and fire element through the setters before spawning
 * it. The two element flags are synched entity data, so the client-side flight trail and the
 * server-side impact effects pick the same element. On the server, onHit damages non-allied living
 * entities within the radius and shows element-tinted explosion effects. It then spawns a
 * PumpkinZoneEntity carrying the lingering damage, radius, duration and element, and removes the
 * bomb. All configured values are saved to and restored from NBT.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.github.L_Ender.cataclysm.init.ModParticle;
import com.lanraria.somakespells.network.ElementalFieryExplosionPacket;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModParticles;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public class PumpkinBombEntity extends ThrowableItemProjectile {
    /**
     * Both flags false means ordinary fire. The setters keep at most one of them true.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_SOUL_FIRE = SynchedEntityData.defineId(PumpkinBombEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_IS_INFERNAL_FIRE = SynchedEntityData.defineId(PumpkinBombEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * If setDamage is never called, both the impact damage and the zone damage stay at zero.
     */
    private float initialDamage = 0f;
    private float aoeDamage = 0f;
    private float radius = 3f;
    private int effectDuration = 200; // 默认持续10秒

    public void setEffectDuration(int duration) {
        this.effectDuration = duration;
    }

    public PumpkinBombEntity(EntityType<? extends ThrowableItemProjectile> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * The shooter becomes the projectile owner, which later drives ally filtering and damage
     * attribution.
     */
    public PumpkinBombEntity(Level level, LivingEntity shooter) {
        super(ModEntityTypes.PUMPKIN_BOMB.get(), shooter, level);
    }
    
    public void setDamage(float initialDamage, float aoeDamage) {
        this.initialDamage = initialDamage;
        this.aoeDamage = aoeDamage;
    }
    
    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public void tick() {
        super.tick();
        // The trail is drawn only on the client and only while the bomb still exists.
        if (level().isClientSide && !this.isRemoved()) {
            spawnFlightTrail();
        }
    }

    private void spawnFlightTrail() {
        ParticleOptions flame = getTrailFlame();
        Vec3 motion = this.getDeltaMovement();
        // The trail point sits 0.32 blocks behind the bomb along its motion. A zero motion vector
        // normalizes to zero in Vec3, so the trail point then sits on the bomb itself.
        Vec3 trail = this.position().subtract(motion.normalize().scale(0.32));
        double spread = 0.045;
        // Each axis gets up to ±0.0225 of jitter. The flame drifts backwards at 6% of the
        // horizontal speed and rises slightly.
        this.level().addParticle(flame,
                trail.x + (this.random.nextDouble() - 0.5) * spread,
                trail.y + (this.random.nextDouble() - 0.5) * spread,
                trail.z + (this.random.nextDouble() - 0.5) * spread,
                -motion.x * 0.06,
                0.01,
                -motion.z * 0.06);

        // Smoke is added only on even ticks, which is half the flame rate.
        if ((this.tickCount & 1) == 0) {
            this.level().addParticle(ParticleTypes.SMOKE,
                    trail.x,
                    trail.y,
                    trail.z,
                    -motion.x * 0.025,
                    0.015,
                    -motion.z * 0.025);
        }
    }

    /**
     * Soul fire takes precedence over infernal fire, and both over the default flame. The same
     * order is used for the explosion particle, the color and the element mode.
     */
    private ParticleOptions getTrailFlame() {
        if (isSoulFire()) {
            return ModParticles.SOUL_FIRE_FLAME_ANIM.get();
        }
        if (isInfernalFire()) {
            return ModParticles.INFERNAL_FIRE_FLAME_ANIM.get();
        }
        return ModParticles.FIRE_FLAME_ANIM.get();
    }
    
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_IS_SOUL_FIRE, false);
        builder.define(DATA_IS_INFERNAL_FIRE, false);
    }

    /**
     * Setting soul fire on clears infernal fire, but setting it off leaves infernal fire
     * untouched. setIsInfernalFire mirrors this.
     */
    public void setIsSoulFire(boolean isSoulFire) {
        this.entityData.set(DATA_IS_SOUL_FIRE, isSoulFire);
        if (isSoulFire) {
            this.entityData.set(DATA_IS_INFERNAL_FIRE, false);
        }
    }

    public boolean isSoulFire() {
        return this.entityData.get(DATA_IS_SOUL_FIRE);
    }

    public void setIsInfernalFire(boolean isInfernalFire) {
        this.entityData.set(DATA_IS_INFERNAL_FIRE, isInfernalFire);
        if (isInfernalFire) {
            this.entityData.set(DATA_IS_SOUL_FIRE, false);
        }
    }

    public boolean isInfernalFire() {
        return this.entityData.get(DATA_IS_INFERNAL_FIRE);
    }
    
    @Override
    protected Item getDefaultItem() {
        return Items.PUMPKIN;
    }
    
    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        
        if (!this.level().isClientSide) {
            Vec3 impact = result.getLocation();
            // The bomb is moved to the exact hit location before anything else, so the explosion
            // and the zone are centered on the impact. discard then ensures the impact runs only
            // once.
            this.setPos(impact.x, impact.y, impact.z);
            explode(impact);
            spawnCloud(impact);
            this.discard();
        }
    }

    private void explode(Vec3 impact) {
        // The entity query uses a cube around the impact, and the distance check below trims it to
        // a sphere. With radius 3, an entity offset (2, 2, 2) is about 3.46 away and is skipped.
        AABB area = new AABB(impact, impact).inflate(this.radius);
        List<LivingEntity> targets = this.level().getEntitiesOfClass(LivingEntity.class, area);
        Entity owner = this.getOwner();

        for (LivingEntity target : targets) {
            // The owner and the owner's allies are spared. With no owner, nobody is spared.
            if (target == owner || (owner != null && target.isAlliedTo(owner))) {
                continue;
            }

            if (target.distanceToSqr(impact) <= radius * radius) {
                // With no owner, the bomb itself is attributed as the damage source.
                target.hurt(ModSpells.PUMPKIN_BOMB.get().getDamageSource(this, owner != null ? owner : this), initialDamage);
            }
        }

        ParticleOptions particle = ParticleTypes.EXPLOSION;
        if (isSoulFire()) {
            particle = ModParticle.IGNIS_SOUL_EXPLODE.get();
        } else if (isInfernalFire()) {
            particle = ModParticles.infernalFireExplodeOr(ModParticle.IGNIS_EXPLODE.get());
        } else {
            particle = ModParticle.IGNIS_EXPLODE.get();
        }

        MagicManager.spawnParticles(this.level(), particle, impact.x, impact.y, impact.z, 1, 0.0, 0.0, 0.0, 0.0, true);

        if (this.level() instanceof ServerLevel serverLevel) {
            // The visual size is clamped to 2.5–4 regardless of the damage radius. Radius 6 draws
            // at 4, and radius 1 draws at 2.5. The blastwave is drawn 0.65 larger than this.
            float visualRadius = Mth.clamp(this.radius, 2.5f, 4.0f);
            float[] color = getElementColor();
            // Mode 0 is normal fire, 1 is soul fire and 2 is infernal fire, using the same
            // precedence as getTrailFlame.
            int elementMode = isSoulFire() ? 1 : (isInfernalFire() ? 2 : 0);
            PacketDistributor.sendToPlayersTrackingEntity(this,
                    new ElementalFieryExplosionPacket(impact, visualRadius, elementMode));

            MagicManager.spawnParticles(serverLevel, new BlastwaveParticleOptions(color[0], color[1], color[2], visualRadius + 0.65f),
                    impact.x, impact.y + 0.06, impact.z, 1, 0.0, 0.0, 0.0, 0.0, true);
            serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE,
                    impact.x, impact.y + 0.18, impact.z,
                    14, visualRadius * 0.16, visualRadius * 0.10, visualRadius * 0.16, 0.055);
            serverLevel.sendParticles(getTrailFlame(),
                    impact.x, impact.y + 0.12, impact.z,
                    24, visualRadius * 0.18, visualRadius * 0.12, visualRadius * 0.18, 0.14);
            ScreenShake_Entity.ScreenShake(serverLevel, impact, 18f, 0.14f, 0, 12);
            // The explosion pitch is randomized between 0.72 and 0.84, and the fire-charge pitch
            // between 0.65 and 0.83.
            serverLevel.playSound(null, impact.x, impact.y, impact.z,
                    SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1.8f, 0.72f + random.nextFloat() * 0.12f);
            serverLevel.playSound(null, impact.x, impact.y, impact.z,
                    SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 1.15f, 0.65f + random.nextFloat() * 0.18f);
        }
    }

    /**
     * Returns an RGB tint for the blastwave that matches the active element.
     */
    private float[] getElementColor() {
        if (isSoulFire()) {
            return new float[]{0.08f, 0.78f, 1.0f};
        }
        if (isInfernalFire()) {
            return new float[]{0.47f, 0.70f, 0.14f};
        }
        return new float[]{1.0f, 0.42f, 0.04f};
    }
    
    private void spawnCloud(Vec3 impact) {
        // The zone gets the owner only when the owner is a living entity, otherwise null. It
        // inherits the zone damage, the same radius, the effect duration and both element flags.
        PumpkinZoneEntity zone = new PumpkinZoneEntity(this.level(), this.getOwner() instanceof LivingEntity ? (LivingEntity) this.getOwner() : null);
        zone.setPos(impact.x, impact.y + 0.02, impact.z);
        zone.setDamage(this.aoeDamage);
        zone.setRadius(this.radius);
        zone.setAppliedEffectDuration(this.effectDuration);
        zone.setIsSoulFire(this.isSoulFire());
        zone.setIsInfernalFire(this.isInfernalFire());
        this.level().addFreshEntity(zone);
    }
    
    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        // The flags are restored through the setters, soul first. If a tag has both flags true,
        // the infernal setter runs last and clears soul fire, so infernal wins. A missing boolean
        // key reads as false.
        setIsSoulFire(compound.getBoolean("IsSoulFire"));
        setIsInfernalFire(compound.getBoolean("IsInfernalFire"));
        // Numeric fields overwrite their defaults only when the key is present, so older tags keep
        // the field initializers.
        if (compound.contains("EffectDuration")) {
            this.effectDuration = compound.getInt("EffectDuration");
        }
        if (compound.contains("InitialDamage")) {
            this.initialDamage = compound.getFloat("InitialDamage");
        }
        if (compound.contains("AoeDamage")) {
            this.aoeDamage = compound.getFloat("AoeDamage");
        }
        if (compound.contains("Radius")) {
            this.radius = compound.getFloat("Radius");
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        // The key names must stay in step with readAdditionalSaveData, or saved bombs will reload
        // with default values.
        compound.putBoolean("IsSoulFire", isSoulFire());
        compound.putBoolean("IsInfernalFire", isInfernalFire());
        compound.putInt("EffectDuration", this.effectDuration);
        compound.putFloat("InitialDamage", this.initialDamage);
        compound.putFloat("AoeDamage", this.aoeDamage);
        compound.putFloat("Radius", this.radius);
    }
}

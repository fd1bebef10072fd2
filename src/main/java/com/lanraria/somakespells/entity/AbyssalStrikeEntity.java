/*
 * A single ground explosion that charges for EXPLOSION_TICK ticks, detonates once, then dissipates
 * until LIFETIME. It reuses Flame_Strike_Entity's radius, duration and wait fields but drives its
 * own timing from a synced start time. On the client each tick spawns charging flame jets and
 * vortex particles. On the server, the single detonation tick damages living entities in a
 * vertical cylinder, plays particles and sounds, and adds an explosion packet and screen shake for
 * the last strike of a line (index 9). Damage, element mode and index are synced so both sides
 * agree on visuals.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.entity.effect.Flame_Strike_Entity;
import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.lanraria.somakespells.network.ElementalFieryExplosionPacket;
import com.lanraria.somakespells.particle.FireVortexParticleOptions;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModParticles;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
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
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public class AbyssalStrikeEntity extends Flame_Strike_Entity implements AntiMagicSusceptible {
    /**
     * Detonation happens at age 30, leaving 8 ticks of dissipation before LIFETIME at 38.
     */
    public static final int EXPLOSION_TICK = 30;
    public static final int LIFETIME = 38;

    /**
     * Horizontal radius used for damage, jet ring size and vortex orbit.
     */
    private static final float STRIKE_RADIUS = 1.5F;

    private static final EntityDataAccessor<Float> DATA_CUSTOM_DAMAGE = SynchedEntityData.defineId(AbyssalStrikeEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_ELEMENT_MODE = SynchedEntityData.defineId(AbyssalStrikeEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_STRIKE_INDEX = SynchedEntityData.defineId(AbyssalStrikeEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Long> DATA_START_TIME = SynchedEntityData.defineId(AbyssalStrikeEntity.class, EntityDataSerializers.LONG);
    /**
     * Constructor used when the entity is created from its type alone. All synced values keep
     * their defaults.
     */
    public AbyssalStrikeEntity(EntityType<? extends Flame_Strike_Entity> entityType, Level level) {
        super(entityType, level);
    }

    public AbyssalStrikeEntity(Level level, LivingEntity owner, float damage, int elementMode, int strikeIndex) {
        super(ModEntityTypes.ABYSSAL_STRIKE.get(), level);
        this.setOwner(owner);
        this.setCustomDamage(damage);
        this.setElementMode(elementMode);
        this.setStrikeIndex(strikeIndex);
        this.setStartTime(level.getGameTime());
        // These setters fill the parent's fields, and this class's tick reads getRadius back for
        // damage and jets.
        this.setRadius(STRIKE_RADIUS);
        this.setDuration(LIFETIME);
        this.setWaitTime(EXPLOSION_TICK);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // The parent's synced fields must be defined first, since its setters such as setRadius
        // rely on them.
        super.defineSynchedData(builder);
        builder.define(DATA_CUSTOM_DAMAGE, 10.0F);
        builder.define(DATA_ELEMENT_MODE, 0);
        builder.define(DATA_STRIKE_INDEX, 0);
        builder.define(DATA_START_TIME, 0L);
    }

    public void setCustomDamage(float damage) {
        this.entityData.set(DATA_CUSTOM_DAMAGE, Math.max(0.0F, damage));
    }

    public float getCustomDamage() {
        return this.entityData.get(DATA_CUSTOM_DAMAGE);
    }

    public void setElementMode(int elementMode) {
        this.entityData.set(DATA_ELEMENT_MODE, Mth.clamp(elementMode, 0, 2));
    }

    public int getElementMode() {
        return this.entityData.get(DATA_ELEMENT_MODE);
    }

    public void setIsSoulFire(boolean soulFire) {
        if (soulFire) {
            this.setElementMode(1);
        } else if (this.getElementMode() == 1) {
            this.setElementMode(0);
        }
    }

    public boolean isSoulFire() {
        return this.getElementMode() == 1;
    }

    public void setIsInfernalFire(boolean infernalFire) {
        if (infernalFire) {
            this.setElementMode(2);
        } else if (this.getElementMode() == 2) {
            this.setElementMode(0);
        }
    }

    public boolean isInfernalFire() {
        return this.getElementMode() == 2;
    }

    public void setStrikeIndex(int strikeIndex) {
        // Indices outside 0..9 are clamped, matching the ten strikes of a line, so any index of 9
        // or above counts as the final strike.
        this.entityData.set(DATA_STRIKE_INDEX, Mth.clamp(strikeIndex, 0, 9));
    }

    public int getStrikeIndex() {
        return this.entityData.get(DATA_STRIKE_INDEX);
    }

    public boolean isFinalStrike() {
        return this.getStrikeIndex() == 9;
    }

    public void setStartTime(long startTime) {
        this.entityData.set(DATA_START_TIME, startTime);
    }

    public float getVisualAge(float partialTick) {
        long startTime = this.entityData.get(DATA_START_TIME);
        // A start time of 0 falls back to tickCount, the same rule the carrier uses.
        if (startTime == 0L) {
            return this.tickCount + partialTick;
        }
        return Math.max(0L, this.level().getGameTime() - startTime) + partialTick;
    }

    public float getChargeProgress(float partialTick) {
        // Example: age 15 gives 15 / 30 = 0.5, and smoothstep keeps 0.5. Age 7.5 gives 0.25, which
        // becomes 0.15625.
        return smooth(Mth.clamp(this.getVisualAge(partialTick) / EXPLOSION_TICK, 0.0F, 1.0F));
    }

    public float getDissipationProgress(float partialTick) {
        float age = this.getVisualAge(partialTick);
        // Example: age 34 gives (34 - 30) / 8 = 0.5, which becomes 0.5 after smoothing. The result
        // is 0 before detonation.
        return smooth(Mth.clamp((age - EXPLOSION_TICK) / (LIFETIME - EXPLOSION_TICK), 0.0F, 1.0F));
    }

    @Override
    public void tick() {
        // baseTick is called instead of super.tick, so the parent's own per-tick behaviour is not
        // run and all timing comes from this method.
        baseTick();
        float age = this.getVisualAge(0.0F);
        if (this.level().isClientSide) {
            spawnClientCharge(age);
            return;
        }

        this.setSee(true);
        // Tells the parent state the strike is still charging until age 30.
        this.setWaiting(age < EXPLOSION_TICK);
        // On the server, age is a whole number because the partial tick is 0. This window
        // therefore matches exactly age 30 and detonates once.
        if (age >= EXPLOSION_TICK && age < EXPLOSION_TICK + 1 && this.level() instanceof ServerLevel serverLevel) {
            detonate(serverLevel);
        }
        if (age >= LIFETIME) {
            this.discard();
        }
    }

    private void spawnClientCharge(float age) {
        // Nothing is shown for the first 15 ticks, half the charge time.
        if (age <= 15.0F) {
            return;
        }

        float progress = this.getChargeProgress(0.0F);
        spawnLegacyFlameJets(age < EXPLOSION_TICK);
        if ((this.tickCount & 1) == 0) {
            // The orbit shrinks as charge grows: 1.5 * 0.95 = 1.425 at progress 0, down to 1.5 *
            // 0.33 = 0.495 at progress 1.
            float orbitRadius = STRIKE_RADIUS * (0.95F - progress * 0.62F);
            FireVortexParticleOptions clockwise = new FireVortexParticleOptions(orbitRadius, 0.04F, this.getId(),
                    13.0F, 0.025F, 0.16F + progress * 0.12F, 0.24F, 0.68F, this.getElementMode());
            FireVortexParticleOptions counter = new FireVortexParticleOptions(orbitRadius * 0.72F, 0.08F, this.getId(),
                    -17.0F, 0.03F, 0.14F + progress * 0.11F, 0.20F, 0.68F, this.getElementMode());
            this.level().addParticle(clockwise, this.getX(), this.getY(), this.getZ(), 0.0, 0.0, 0.0);
            this.level().addParticle(counter, this.getX(), this.getY(), this.getZ(), 0.0, 0.0, 0.0);
        }

        // Adds random rising flames within a 1.1-block square on about 72% of ticks, rising faster
        // as charge grows.
        if (this.random.nextFloat() < 0.72F) {
            this.level().addParticle(this.getFlameParticle(), this.getX() + (this.random.nextDouble() - 0.5) * 1.1,
                    this.getY() + 0.05, this.getZ() + (this.random.nextDouble() - 0.5) * 1.1,
                    0.0, 0.035 + progress * 0.045, 0.0);
        }
    }

    private void detonate(ServerLevel level) {
        // Damage is applied before the effects, so targets are hit on the same tick the blast
        // appears.
        damageTargets();
        float[] color = getElementColor();
        // The final strike's blastwave is 3.3 in size instead of 2.25.
        MagicManager.spawnParticles(level,
                new BlastwaveParticleOptions(color[0], color[1], color[2], this.isFinalStrike() ? 3.3F : 2.25F),
                this.getX(), this.getY() + 0.06, this.getZ(), 1, 0.0, 0.0, 0.0, 0.0, true);
        level.sendParticles(this.getFlameParticle(), this.getX(), this.getY() + 0.28, this.getZ(),
                this.isFinalStrike() ? 20 : 10, 0.48, 0.22, 0.48, 0.09);
        spawnGroundDebris(level);
        if (this.isFinalStrike()) {
            // The explosion packet goes only to players tracking this entity, and only for the
            // final strike.
            PacketDistributor.sendToPlayersTrackingEntity(this,
                    new ElementalFieryExplosionPacket(this.position().add(0.0, 0.25, 0.0), 3.0F, this.getElementMode()));
            ScreenShake_Entity.ScreenShake(level, this.position(), 18.0F, 0.16F, 0, 12);
        }
        level.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.PLAYERS, this.isFinalStrike() ? 1.8F : 0.85F, this.isFinalStrike() ? 0.55F : 0.82F + this.getStrikeIndex() * 0.018F);
        level.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.FIRECHARGE_USE,
                SoundSource.PLAYERS, this.isFinalStrike() ? 1.15F : 0.52F, 0.72F);
    }

    private void damageTargets() {
        float radius = this.getRadius();
        // A square column from 0.5 below to 4.25 above the strike limits the search, and the loop
        // below narrows it to a circle.
        AABB area = new AABB(this.getX() - radius, this.getY() - 0.5, this.getZ() - radius,
                this.getX() + radius, this.getY() + 4.25, this.getZ() + radius);
        List<LivingEntity> targets = this.level().getEntitiesOfClass(LivingEntity.class, area);
        Entity owner = this.getOwner();
        for (LivingEntity target : targets) {
            double dx = target.getX() - this.getX();
            double dz = target.getZ() - this.getZ();
            // Skips dead entities, the owner, and anything outside the horizontal circle. For
            // radius 1.5, an entity at dx 1.2, dz 1.0 has 2.44 > 2.25 and is skipped.
            if (!target.isAlive() || target == owner || dx * dx + dz * dz > radius * radius) {
                continue;
            }
            if (owner != null && DamageSources.isFriendlyFireBetween(owner, target)) {
                continue;
            }
            // A block between the strike and the target's box center stops the damage.
            if (!this.hasLineOfSight(target.getBoundingBox().getCenter())) {
                continue;
            }
            DamageSources.applyDamage(target, this.getCustomDamage(),
                    ModSpells.ABYSSAL_BURN.get().getDamageSource(this, owner != null ? owner : this));
        }
    }

    private boolean hasLineOfSight(Vec3 target) {
        // The ray starts 0.2 above the strike so the ground it sits on does not block it. MISS
        // means no block collider was crossed.
        return this.level().clip(new ClipContext(this.position().add(0.0, 0.2, 0.0), target,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    private void spawnGroundDebris(ServerLevel level) {
        BlockPos ground = this.blockPosition().below();
        // Debris uses the block directly below, so air below gives no debris.
        if (!level.getBlockState(ground).isAir()) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, level.getBlockState(ground)),
                    this.getX(), this.getY() + 0.04, this.getZ(), this.isFinalStrike() ? 26 : 10,
                    this.isFinalStrike() ? 0.62 : 0.34, 0.08, this.isFinalStrike() ? 0.62 : 0.34,
                    this.isFinalStrike() ? 0.13 : 0.07);
        }
    }

    private void spawnLegacyFlameJets(boolean waiting) {
        ParticleOptions flame = this.getFlameParticle();
        // Runs only on even ticks. Waiting jets come from near the center, and after detonation
        // they come from the full ring.
        if ((this.tickCount & 1) != 0) {
            return;
        }

        float radius = this.getRadius();
        // For radius 1.5, ceil(9.42) = 10 jets while waiting, then 20 afterwards, or 30 for the
        // final strike. Upward speed is 0.125 * 1.5 + 0.4 = 0.5875.
        int arcLength = Mth.ceil(radius * Math.PI * 2.0);
        float emissionRadius = waiting ? 0.2F : radius;
        int jets = waiting ? arcLength : arcLength * (this.isFinalStrike() ? 3 : 2);
        double upwardSpeed = 0.125 * radius + 0.4;
        for (int i = 0; i < jets; i++) {
            float angle = this.random.nextFloat() * (float) Math.PI * 2.0F;
            double x = this.getX() + Mth.cos(angle) * emissionRadius * 0.90;
            double z = this.getZ() + Mth.sin(angle) * emissionRadius * 0.90;
            this.level().addParticle(flame, x, this.getY(), z, this.random.nextGaussian() * 0.07,
                    upwardSpeed, this.random.nextGaussian() * 0.07);
        }
    }

    private ParticleOptions getFlameParticle() {
        return switch (this.getElementMode()) {
            case 1 -> ModParticles.SOUL_FIRE_FLAME_ANIM.get();
            case 2 -> ModParticles.INFERNAL_FIRE_FLAME_ANIM.get();
            default -> ModParticles.FIRE_FLAME_ANIM.get();
        };
    }

    private float[] getElementColor() {
        // RGB values for the blastwave, chosen by the same mode numbering as getFlameParticle.
        return switch (this.getElementMode()) {
            case 1 -> new float[]{0.08F, 0.78F, 1.0F};
            case 2 -> new float[]{0.47F, 0.70F, 0.14F};
            default -> new float[]{1.0F, 0.42F, 0.04F};
        };
    }

    // Smoothstep easing on a 0..1 value.
    private static float smooth(float value) {
        // The result is 0 at 0, 0.5 at 0.5 and 1 at 1, and the slope is flat at both ends.
        return value * value * (3.0F - 2.0F * value);
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // The box is tall so the rising flame jets stay rendered when the entity itself is just
        // off screen.
        return this.getBoundingBox().inflate(2.5, 7.0, 2.5);
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        // Anti-magic removes the strike outright. Before age 30 this means it never detonates.
        this.discard();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
    }
}

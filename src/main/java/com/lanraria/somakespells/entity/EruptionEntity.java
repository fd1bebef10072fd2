/*
 * A ground eruption spell effect that warms up, detonates and then fires a sequence of flame jets.
 * On the client, tick only draws the spiralling warm-up particles. On the server, tick plays a
 * sound on tick 1, calls detonate on tick WARMUP_TICKS to deal area damage and burst effects, then
 * calls spawnJetWave for JET_SEQUENCE_TICKS ticks. It discards itself once dissipation ends. The
 * element mode is synced entity data shared by both sides, and it selects every particle, colour
 * and jet variant through the get*Particle helpers.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.github.L_Ender.cataclysm.init.ModParticle;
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

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class EruptionEntity extends Projectile implements AntiMagicSusceptible {
    public static final int WARMUP_TICKS = 12;
    public static final int JET_SEQUENCE_TICKS = 16;
    public static final int DISSIPATION_TICKS = 10;

    /**
     * About 2.4 radians. Stepping the jet phase by this angle each tick keeps successive jet pairs
     * from lining up on the same spokes.
     */
    private static final double GOLDEN_ANGLE = Math.PI * (3.0 - Math.sqrt(5.0));

    /**
     * Element mode is 0 for normal fire, 1 for soul fire and 2 for infernal fire. It is kept in
     * 0..2 by setElementMode.
     */
    private static final EntityDataAccessor<Integer> DATA_ELEMENT_MODE =
            SynchedEntityData.defineId(EruptionEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> DATA_RADIUS =
            SynchedEntityData.defineId(EruptionEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> DATA_DETONATED =
            SynchedEntityData.defineId(EruptionEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Set only by the owner constructor, so an entity built through the type-only constructor
     * deals 0 damage.
     */
    private float damage;

    public EruptionEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public EruptionEntity(Level level, LivingEntity owner, float damage) {
        this(ModEntityTypes.ERUPTION.get(), level);
        this.setOwner(owner);
        this.damage = damage;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ELEMENT_MODE, 0);
        builder.define(DATA_RADIUS, 3.0f);
        builder.define(DATA_DETONATED, false);
    }

    /**
     * Clearing the flag resets the mode to 0 only when soul fire is the current mode, so an
     * infernal mode survives setIsSoulFire(false). If both setters are called with true, the last
     * call wins.
     */
    public void setIsSoulFire(boolean soulFire) {
        if (soulFire) {
            setElementMode(1);
        } else if (isSoulFire()) {
            setElementMode(0);
        }
    }

    public boolean isSoulFire() {
        return getElementMode() == 1;
    }

    public void setIsInfernalFire(boolean infernalFire) {
        if (infernalFire) {
            setElementMode(2);
        } else if (isInfernalFire()) {
            setElementMode(0);
        }
    }

    public boolean isInfernalFire() {
        return getElementMode() == 2;
    }

    public int getElementMode() {
        return this.entityData.get(DATA_ELEMENT_MODE);
    }

    private void setElementMode(int elementMode) {
        this.entityData.set(DATA_ELEMENT_MODE, Mth.clamp(elementMode, 0, 2));
    }

    public void setRadius(float radius) {
        this.entityData.set(DATA_RADIUS, radius);
    }

    public float getRadius() {
        return this.entityData.get(DATA_RADIUS);
    }

    public boolean hasDetonated() {
        return this.entityData.get(DATA_DETONATED);
    }

    /**
     * Goes from 0 at spawn to 1 at tick 12. For example, tick 6 gives 0.5.
     */
    public float getWarmupProgress(float partialTick) {
        return Mth.clamp((this.tickCount + partialTick) / (float) WARMUP_TICKS, 0, 1);
    }

    /**
     * Counts from tick 28 (warm-up plus jets) over 10 ticks. Tick 33 gives 0.5, and any tick
     * before 28 clamps to 0.
     */
    public float getDissipationProgress(float partialTick) {
        if (!hasDetonated()) {
            return 0;
        }
        return Mth.clamp((this.tickCount + partialTick - WARMUP_TICKS - JET_SEQUENCE_TICKS) / (float) DISSIPATION_TICKS, 0, 1);
    }

    @Override
    public void tick() {
        super.tick();
        // The client returns here, so detonation, damage, jets and discard happen only on the
        // server; removal then reaches clients through the normal entity sync.
        if (this.level().isClientSide) {
            spawnClientWarmup();
            return;
        }

        if (this.tickCount == 1 && this.level() instanceof ServerLevel serverLevel) {
            serverLevel.playSound(null, getX(), getY(), getZ(), SoundEvents.BLAZE_AMBIENT, SoundSource.PLAYERS, 0.75f, 0.62f);
        }

        // The hasDetonated check keeps detonate from running twice even if this tick is revisited.
        if (this.tickCount == WARMUP_TICKS && !hasDetonated() && this.level() instanceof ServerLevel serverLevel) {
            detonate(serverLevel);
        }

        // Jets run for eruptionTick 0 to 15, which is tickCount 12 to 27, starting on the same
        // tick as the detonation.
        if (hasDetonated() && this.level() instanceof ServerLevel serverLevel) {
            int eruptionTick = this.tickCount - WARMUP_TICKS;
            if (eruptionTick >= 0 && eruptionTick < JET_SEQUENCE_TICKS) {
                spawnJetWave(serverLevel, eruptionTick);
            }
        }

        // The entity is discarded at tickCount 39, one tick after the 38-tick total has passed.
        if (this.tickCount > WARMUP_TICKS + JET_SEQUENCE_TICKS + DISSIPATION_TICKS) {
            discard();
        }
    }

    private void spawnClientWarmup() {
        // Warm-up visuals stop as soon as the synced detonated flag arrives or tick 12 is reached,
        // whichever comes first.
        if (hasDetonated() || this.tickCount >= WARMUP_TICKS) {
            return;
        }

        float progress = getWarmupProgress(0);
        // Two counter-rotating vortex rings are spawned on even ticks only, bound to this entity
        // by getId. With radius 3 at tick 6 (progress 0.5), the outer ring has radius 3 × 0.66 =
        // 1.98 and the inner ring 1.31.
        if ((this.tickCount & 1) == 0) {
            float orbitRadius = getRadius() * (0.35f + progress * 0.62f);
            FireVortexParticleOptions clockwise = new FireVortexParticleOptions(
                    orbitRadius, 0.06f, getId(), 11.0f, 0.024f, 0.2f + progress * 0.16f, 0.38f, 0.8f, getElementMode());
            FireVortexParticleOptions counterClockwise = new FireVortexParticleOptions(
                    orbitRadius * 0.66f, 0.12f, getId(), -15.0f, 0.03f, 0.17f + progress * 0.14f, 0.30f, 0.78f, getElementMode());
            level().addParticle(clockwise, getX(), getY(), getZ(), 0, 0, 0);
            level().addParticle(counterClockwise, getX(), getY(), getZ(), 0, 0, 0);
        }

        // A second ember is added from tick 7 onward, since 7/12 ≈ 0.58 is the first progress
        // value above 0.55.
        int embers = progress > 0.55f ? 2 : 1;
        for (int i = 0; i < embers; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double radius = getRadius() * (0.18 + random.nextDouble() * 0.72);
            level().addParticle(getFlameParticle(),
                    getX() + Math.cos(angle) * radius,
                    getY() + 0.05,
                    getZ() + Math.sin(angle) * radius,
                    0, 0.025 + progress * 0.035, 0);
        }
    }

    private void detonate(ServerLevel level) {
        // The flag is set first so clients stop their warm-up visuals and tick starts the jet
        // sequence from this same tick.
        this.entityData.set(DATA_DETONATED, true);
        damageTargets();

        float radius = getRadius();
        float[] color = getElementColor();
        MagicManager.spawnParticles(level, new BlastwaveParticleOptions(color[0], color[1], color[2], radius + 0.8f),
                getX(), getY() + 0.06, getZ(), 1, 0, 0, 0, 0, true);
        level.sendParticles(getExplosionParticle(), getX(), getY() + 0.45, getZ(), 1, 0, 0, 0, 0);
        // The lava burst count scales with radius and is kept between 8 and 16. Radius 3 gives
        // ceil(7.5) = 8, and radius 5 gives 13.
        level.sendParticles(getLavaParticle(), getX(), getY() + 0.38, getZ(),
                Mth.clamp(Mth.ceil(radius * 2.5f), 8, 16), radius * 0.42, 0.35, radius * 0.42, 0.12);
        level.sendParticles(getSurgeParticle(), getX(), getY() + 0.22, getZ(),
                5, radius * 0.14, 0.10, radius * 0.14, 0.03);
        ScreenShake_Entity.ScreenShake(level, position(), 20.0f, 0.2f, 0, 16);

        level.playSound(null, getX(), getY(), getZ(),
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS,
                2.0f, 0.54f + random.nextFloat() * 0.12f);
        level.playSound(null, getX(), getY(), getZ(),
                SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS,
                1.25f, 0.68f + random.nextFloat() * 0.16f);
    }

    private void damageTargets() {
        float radius = getRadius();
        // The box is only a coarse query, from 0.75 below to 4.5 above the entity. The horizontal
        // distance check below trims its corners to a circle.
        AABB area = new AABB(
                getX() - radius, getY() - 0.75, getZ() - radius,
                getX() + radius, getY() + 4.5, getZ() + radius);
        Entity owner = getOwner();
        List<LivingEntity> targets = level().getEntitiesOfClass(LivingEntity.class, area);
        for (LivingEntity target : targets) {
            // The owner is always skipped. Friendly-fire rules apply only when an owner exists.
            if (!target.isAlive()
                    || target == owner
                    || (owner != null && DamageSources.isFriendlyFireBetween(owner, target))) {
                continue;
            }
            double dx = target.getX() - getX();
            double dz = target.getZ() - getZ();
            // This is a circle test on the XZ plane. With radius 3, a target at dx 2, dz 2 gives 8
            // ≤ 9 and is hit, while one at dx 2.5, dz 2 gives 10.25 and is skipped even though it
            // sits inside the box.
            if (dx * dx + dz * dz <= radius * radius) {
                if (DamageSources.applyDamage(target, damage,
                        ModSpells.ERUPTION.get().getDamageSource(this, owner != null ? owner : this))) {
                    // Only targets that actually took damage are launched upward. hurtMarked makes
                    // the new velocity reach the client.
                    target.push(0, 1.2, 0);
                    target.hurtMarked = true;
                }
            }
        }
    }

    private void spawnJetWave(ServerLevel level, int eruptionTick) {
        ParticleOptions jet = getJetParticle();
        // The first jet tick fires a single central jet and skips the spiral.
        if (eruptionTick == 0) {
            emitJet(level, jet, getX(), getZ());
            return;
        }

        // Progress runs from 0 at eruptionTick 1 to 1 at eruptionTick 15, so the jets spiral out
        // from 16% of the radius to the full radius. For example, radius 3 at tick 8 gives
        // distance 3 × (0.16 + 0.5 × 0.84) = 1.74.
        double progress = (eruptionTick - 1.0) / (JET_SEQUENCE_TICKS - 2.0);
        double distance = getRadius() * (0.16 + progress * 0.84);
        double phase = eruptionTick * GOLDEN_ANGLE;
        emitJet(level, jet, getX() + Math.cos(phase) * distance, getZ() + Math.sin(phase) * distance);
        // The second jet mirrors the first through the centre, so each tick places a pair of jets
        // opposite each other.
        emitJet(level, jet, getX() - Math.cos(phase) * distance, getZ() - Math.sin(phase) * distance);

        // On ticks 4, 8 and 12 an extra jet is placed a quarter turn ahead, at 56% of the
        // distance.
        if (eruptionTick % 4 == 0) {
            double accentPhase = phase + Math.PI / 2.0;
            double accentDistance = distance * 0.56;
            emitJet(level, jet, getX() + Math.cos(accentPhase) * accentDistance, getZ() + Math.sin(accentPhase) * accentDistance);
        }

        // Halfway through the sequence, a second central jet and a shoot sound are added.
        if (eruptionTick == 8) {
            emitJet(level, jet, getX(), getZ());
            level.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 0.8f, 0.72f);
        }
    }

    private void emitJet(ServerLevel level, ParticleOptions jet, double x, double z) {
        double surfaceY = findSurfaceY(level, x, z);
        // Forced particles, sent only to players within 128 blocks
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(x, surfaceY, z) <= 16384.0) {
                // The jet is drawn 2 blocks above the found surface.
                level.sendParticles(player, jet, true,
                        x, surfaceY + 2.0, z,
                        1, 0, 0, 0, 0);
            }
        }
    }

    private double findSurfaceY(ServerLevel level, double x, double z) {
        // The ray is cast straight down from 2.5 above to 6 below the entity against block
        // colliders, ignoring fluids. On a miss, the entity's own Y is used.
        Vec3 start = new Vec3(x, getY() + 2.5, z);
        Vec3 end = new Vec3(x, getY() - 6.0, z);
        BlockHitResult hit = level.clip(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        return hit.getType() == HitResult.Type.MISS ? getY() : hit.getLocation().y;
    }

    private ParticleOptions getFlameParticle() {
        if (isSoulFire()) {
            return ModParticles.SOUL_FIRE_FLAME_ANIM.get();
        }
        if (isInfernalFire()) {
            return ModParticles.INFERNAL_FIRE_FLAME_ANIM.get();
        }
        return ModParticles.FIRE_FLAME_ANIM.get();
    }

    private ParticleOptions getExplosionParticle() {
        if (isSoulFire()) {
            return ModParticle.IGNIS_SOUL_EXPLODE.get();
        }
        if (isInfernalFire()) {
            // Infernal variants go through ModParticles helpers that take a fallback particle
            // type.
            return ModParticles.infernalFireExplodeOr(ModParticle.IGNIS_EXPLODE.get());
        }
        return ModParticle.IGNIS_EXPLODE.get();
    }

    private ParticleOptions getJetParticle() {
        if (isSoulFire()) {
            return ModParticles.SOUL_FIRE_FLAME_JET.get();
        }
        if (isInfernalFire()) {
            return ModParticles.infernalFireFlameJetOr(ModParticle.FLAME_JET.get());
        }
        return getNormalJetParticle();
    }

    private ParticleOptions getNormalJetParticle() {
        // The registry lookup by id falls back to the normal flame animation when it yields null.
        ParticleOptions jet = (ParticleOptions) BuiltInRegistries.PARTICLE_TYPE.get(ResourceLocation.parse("cataclysm:flame_jet"));
        return jet != null ? jet : ModParticles.FIRE_FLAME_ANIM.get();
    }

    private ParticleOptions getLavaParticle() {
        if (isSoulFire()) {
            return ModParticles.SOUL_FIRE_LAVA.get();
        }
        if (isInfernalFire()) {
            return ModParticles.infernalFireLavaOr(ParticleTypes.LAVA);
        }
        return ParticleTypes.LAVA;
    }

    private ParticleOptions getSurgeParticle() {
        if (isSoulFire()) {
            return ModParticles.SOUL_SURGE.get();
        }
        if (isInfernalFire()) {
            // The registry lookup falls back to FLAME_SURGE when it yields null.
            ParticleOptions infernalSurge = (ParticleOptions) BuiltInRegistries.PARTICLE_TYPE.get(ResourceLocation.parse("born_in_chaos_v1:infernal_surge"));
            return infernalSurge != null ? infernalSurge : ModParticles.FLAME_SURGE.get();
        }
        return ModParticles.FLAME_SURGE.get();
    }

    /**
     * Returns RGB components in 0..1 for the blastwave tint.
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

    @Override
    public AABB getBoundingBoxForCulling() {
        // The culling box widens the radius by 1.5 and spans 1 block below to 7 above, enough to
        // cover jets drawn 2 above the surface.
        double radius = getRadius() + 1.5;
        return new AABB(getX() - radius, getY() - 1.0, getZ() - radius,
                getX() + radius, getY() + 7.0, getZ() + radius);
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        // Anti-magic removes the entity at once. Before tick 12, this also cancels the detonation
        // and all damage.
        discard();
    }
}

/*
 * Spawns a ground-level lightning field that grows outward in a circle from where its owner stood,
 * strikes each living entity once as the circle reaches it, then fades and removes itself. The
 * server constructor sets the entity on the surface under the owner and stores damage, stun
 * length, flat facing and start time in synced data. Clients can then work out radius and fade
 * from game time alone. Each server tick checks the owner, damages newly reached targets, and
 * after the expansion and hold phases switches to a dissipation phase that ends in discard.
 * Clients only add ambient sparks.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.particle.StableZapParticleOptions;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.registries.SoundRegistry;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class CrawlingCurrentEntity extends Entity implements AntiMagicSusceptible {
    /**
     * Final radius in blocks; getSpreadRadius eases toward it over EXPANSION_TICKS, and the
     * culling box is widened by it.
     */
    public static final float MAX_SPREAD_RADIUS = 12.0F;
    /**
     * Expansion 34 plus hold 6 means dissipation starts at age 40; discard follows
     * DISSIPATION_TICKS after the recorded stop time.
     */
    public static final int EXPANSION_TICKS = 34;
    public static final int HOLD_TICKS = 6;
    public static final int DISSIPATION_TICKS = 12;

    /**
     * Target search box reaches this far above the entity's Y and 1 block below it.
     */
    private static final double ACQUIRE_HEIGHT = 3.0;
    /**
     * Synced so clients read the same timing and direction. Only the owner is written to save
     * data, so after loading these fall back to their defaults.
     */
    private static final EntityDataAccessor<Float> DATA_DAMAGE =
            SynchedEntityData.defineId(CrawlingCurrentEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_STUN_DURATION =
            SynchedEntityData.defineId(CrawlingCurrentEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> DATA_DIR_X =
            SynchedEntityData.defineId(CrawlingCurrentEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_DIR_Z =
            SynchedEntityData.defineId(CrawlingCurrentEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Long> DATA_START_TIME =
            SynchedEntityData.defineId(CrawlingCurrentEntity.class, EntityDataSerializers.LONG);
    private static final EntityDataAccessor<Long> DATA_STOP_TIME =
            SynchedEntityData.defineId(CrawlingCurrentEntity.class, EntityDataSerializers.LONG);
    private static final EntityDataAccessor<Boolean> DATA_STOPPED =
            SynchedEntityData.defineId(CrawlingCurrentEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Resolved through the level on every tick; a null or unresolved owner sends the entity into
     * dissipation.
     */
    @Nullable private UUID ownerUuid;
    /**
     * Entities already damaged by this cast, so each target is struck at most once; kept only in
     * memory.
     */
    private final Set<UUID> hitTargets = new HashSet<>();

    /**
     * No physics and no gravity keep the field fixed where it was placed.
     */
    public CrawlingCurrentEntity(EntityType<? extends CrawlingCurrentEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    public CrawlingCurrentEntity(ServerLevel level, LivingEntity owner, Vec3 direction,
            float damage, int stunTicks) {
        this(ModEntityTypes.CRAWLING_CURRENT.get(), level);
        ownerUuid = owner.getUUID();
        entityData.set(DATA_DAMAGE, damage);
        // Stun is never shorter than 5 ticks.
        entityData.set(DATA_STUN_DURATION, Math.max(5, stunTicks));
        Vec3 dir = new Vec3(direction.x, 0.0, direction.z);
        // Facing is flattened to the horizontal plane; a near-zero result, as when the direction
        // is vertical, falls back to the owner's yaw.
        if (dir.lengthSqr() < 1.0e-5) dir = Vec3.directionFromRotation(0.0f, owner.getYRot());
        dir = dir.normalize();
        entityData.set(DATA_DIR_X, (float) dir.x);
        entityData.set(DATA_DIR_Z, (float) dir.z);
        entityData.set(DATA_START_TIME, level.getGameTime());
        // Casts from 2.5 above the owner down 4.5 blocks, to 2 below the feet; on a miss the
        // owner's Y is used, and both cases sit 0.06 above it.
        double ground = findSurfaceY(level, owner.getX(), owner.getY() + 2.5, owner.getZ());
        setPos(owner.getX(), Double.isNaN(ground) ? owner.getY() + 0.06 : ground + 0.06,
                owner.getZ());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_DAMAGE, 4.0F);
        builder.define(DATA_STUN_DURATION, 20);
        builder.define(DATA_DIR_X, 0.0F);
        builder.define(DATA_DIR_Z, 1.0F);
        builder.define(DATA_START_TIME, 0L);
        builder.define(DATA_STOP_TIME, 0L);
        builder.define(DATA_STOPPED, false);
    }

    /**
     * Ticks since the synced start time plus partial tick, floored at zero; start 100, game time
     * 110, partial 0.5 gives 10.5.
     */
    public float getVisualAge(float partialTick) {
        return Math.max(0L, level().getGameTime() - entityData.get(DATA_START_TIME)) + partialTick;
    }

    public Vec3 getForwardDirection() {
        return new Vec3(entityData.get(DATA_DIR_X), 0.0, entityData.get(DATA_DIR_Z)).normalize();
    }

    /**
     * Eased radius: age 17 gives t = 0.5, smooth(0.5) = 0.5, so 6 blocks; age 34 or more gives 12.
     */
    public float getSpreadRadius(float partialTick) {
        return MAX_SPREAD_RADIUS * smooth(Mth.clamp(getVisualAge(partialTick)
                / EXPANSION_TICKS, 0.0F, 1.0F));
    }

    public boolean isStopped() { return entityData.get(DATA_STOPPED); }

    /**
     * Zero while running; after the stop it rises linearly to 1 over 12 ticks, so 6 ticks after
     * the stop it is 0.5.
     */
    public float getFadeProgress(float partialTick) {
        if (!isStopped()) return 0.0F;
        return Mth.clamp((level().getGameTime()
                - entityData.get(DATA_STOP_TIME) + partialTick) / DISSIPATION_TICKS, 0.0F, 1.0F);
    }

    @Override
    public void tick() {
        super.tick();
        // Clients only spawn sparks; damage and state changes happen on the server.
        if (level().isClientSide) { spawnClientAmbient(); return; }
        if (!(level() instanceof ServerLevel sl)) return;
        LivingEntity owner = getOwner(sl);
        // A missing, dead or other-dimension owner ends the field. The stop time stays at the
        // first such tick because beginDissipation returns early once stopped.
        if (owner == null || !owner.isAlive() || owner.level() != sl) {
            beginDissipation(sl);
            if (sl.getGameTime() - entityData.get(DATA_STOP_TIME) >= DISSIPATION_TICKS) discard();
            return;
        }
        if (isStopped()) {
            if (sl.getGameTime() - entityData.get(DATA_STOP_TIME) >= DISSIPATION_TICKS) discard();
            return;
        }
        // Strikes run before the age check, so targets reached on the last hold tick are still
        // hit.
        strikeReachedTargets(sl, owner);
        if (getVisualAge(0.0F) >= EXPANSION_TICKS + HOLD_TICKS) beginDissipation(sl);
    }

    private void strikeReachedTargets(ServerLevel level, LivingEntity owner) {
        float radius = getSpreadRadius(0.0F);
        // Skips the earliest ticks, while the circle is under half a block.
        if (radius < 0.5F) return;
        AABB box = new AABB(getX() - radius, getY() - 1.0, getZ() - radius,
                getX() + radius, getY() + ACQUIRE_HEIGHT, getZ() + radius);
        // The box is square; the loop below narrows it to a circle by horizontal distance and
        // needs a clear line to the target's box centre.
        var targets = level.getEntitiesOfClass(LivingEntity.class, box,
                target -> target.isAlive()
                        && target != owner
                        && !hitTargets.contains(target.getUUID())
                        && !DamageSources.isFriendlyFireBetween(owner, target));
        for (LivingEntity target : targets) {
            if (horizontalDistance(position(), target.position()) > radius
                    || !hasLineOfSight(target.getBoundingBox().getCenter())) continue;
            // The zap runs from the circle's edge, or from the target if it is closer, toward the
            // target's centre.
            Vec3 corner = getMatrixContactPoint(target, radius);
            Vec3 targetCenter = target.getBoundingBox().getCenter();
            level.sendParticles(new StableZapParticleOptions(targetCenter, 0.62F, 0.22F, 7,
                    0.28F, 0.88F, 1.0F),
                    corner.x, corner.y + 0.08, corner.z, 1, 0.0, 0.0, 0.0, 0.0);
            // Effects, sound and the hit mark apply only when damage lands; a refused hit leaves
            // the target unmarked, so it is tried again on each tick while in reach.
            if (DamageSources.applyDamage(target, entityData.get(DATA_DAMAGE),
                    ModSpells.CRAWLING_CURRENT.get()
                            .getDamageSource(this, owner))) {
                target.addEffect(new MobEffectInstance(ModMobEffects.ELECTROCUTED,
                        60, 0, true, true, true));
                target.addEffect(new MobEffectInstance(ModMobEffects.LIGHTNING_STUN,
                        entityData.get(DATA_STUN_DURATION), 0, false, true, true));
                level.sendParticles(ParticleHelper.ELECTRIC_SPARKS, targetCenter.x, targetCenter.y, targetCenter.z,
                        8, 0.22, 0.32, 0.22, 0.12);
                spawnCaptureMatrix(level, target);
                level.playSound(null, targetCenter.x, targetCenter.y, targetCenter.z,
                        SoundRegistry.CHAIN_LIGHTNING_CHAIN.get(), SoundSource.PLAYERS,
                        0.48F, 1.08F);
                hitTargets.add(target.getUUID());
            }
        }
    }

    private void spawnCaptureMatrix(ServerLevel level, LivingEntity target) {
        Vec3 center = target.position().add(0.0, 0.06, 0.0);
        // Half-width of the square drawn under the target; a width of 0.6 gives 0.432, which is
        // raised to 0.55.
        double size = Mth.clamp(target.getBbWidth() * 0.72, 0.55, 1.35);
        Vec3[] corners = {
                center.add(-size, 0.0, -size),
                center.add(size, 0.0, -size),
                center.add(size, 0.0, size),
                center.add(-size, 0.0, size)
        };
        // Joins each corner to the next, with the modulo closing the last edge back to the first
        // corner.
        for (int i = 0; i < corners.length; i++) {
            Vec3 start = corners[i];
            Vec3 end = corners[(i + 1) % corners.length];
            level.sendParticles(new StableZapParticleOptions(end, 0.42F, 0.06F, 9,
                    0.62F, 0.96F, 1.0F),
                    start.x, start.y, start.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
        Vec3 core = target.getBoundingBox().getCenter();
        for (Vec3 corner : corners) {
            level.sendParticles(new StableZapParticleOptions(core, 0.34F, 0.10F, 8,
                    0.28F, 0.88F, 1.0F),
                    corner.x, corner.y, corner.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
        // Ring radius is the square's half-width plus 0.45.
        MagicManager.spawnParticles(level, new BlastwaveParticleOptions(
                new Vector3f(0.58F, 0.92F, 1.0F), (float) (size + 0.45)),
                target.getX(), target.getY() + 0.05, target.getZ(), 1, 0, 0, 0, 0, true);
    }

    /** 중심에서 대상 쪽으로, 현재 확산 반경을 넘지 않는 수평 접촉 지점을 구한다. */
    private Vec3 getMatrixContactPoint(LivingEntity target, float radius) {
        // Horizontal vector from the field's centre to the target.
        Vec3 vector = new Vec3(target.getX() - getX(), 0.0, target.getZ() - getZ());
        // A target at the centre returns the centre and skips normalising a zero vector.
        if (vector.lengthSqr() < 1.0e-5) return position();
        // Capped at the current radius: a target 5 blocks away with radius 3 gives the point 3
        // blocks toward it.
        double distance = Math.min(radius, vector.length());
        return position().add(vector.normalize().scale(distance));
    }

    private void spawnClientAmbient() {
        // Sparks only on even ticks and never after the stop.
        if ((tickCount & 1) != 0 || isStopped()) return;
        float radius = getSpreadRadius(0.0F);
        double angle = random.nextDouble() * Math.PI * 2.0;
        // The square root of a uniform value spreads sparks evenly over the disc's area instead of
        // crowding the middle.
        double distance = radius * Math.sqrt(random.nextDouble());
        level().addParticle(ParticleHelper.ELECTRIC_SPARKS,
                getX() + Math.cos(angle) * distance, getY() + 0.07,
                getZ() + Math.sin(angle) * distance, 0.0, 0.015, 0.0);
    }

    private boolean hasLineOfSight(Vec3 target) {
        // The ray starts 0.12 above the entity, is blocked by block colliders and ignores fluids;
        // MISS means the path is clear.
        return level().clip(new ClipContext(position().add(0.0, 0.12, 0.0), target,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType()
                == HitResult.Type.MISS;
    }

    private static double findSurfaceY(Level level, double x, double top, double z) {
        var hit = level.clip(new ClipContext(new Vec3(x, top, z),
                new Vec3(x, top - 4.5, z), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, CollisionContext.empty()));
        // NaN marks no surface found; the caller checks it with Double.isNaN.
        return hit.getType() == HitResult.Type.BLOCK
                ? hit.getLocation().y : Double.NaN;
    }

    private static double horizontalDistance(Vec3 first, Vec3 second) {
        double dx = first.x - second.x;
        double dz = first.z - second.z;
        return Math.sqrt(dx * dx + dz * dz);
    }

    private void beginDissipation(ServerLevel level) {
        // Runs once: the first call records the stop time and sends a single blastwave.
        if (isStopped()) return;
        entityData.set(DATA_STOPPED, true);
        entityData.set(DATA_STOP_TIME, level.getGameTime());
        MagicManager.spawnParticles(level, new BlastwaveParticleOptions(
                new Vector3f(0.2F, 0.78F, 1.0F), 1.15F),
                getX(), getY() + 0.05, getZ(), 1, 0, 0, 0, 0, true);
    }

    @Nullable
    private LivingEntity getOwner(ServerLevel level) {
        if (ownerUuid == null) return null;
        Entity owner = level.getEntity(ownerUuid);
        return owner instanceof LivingEntity living ? living : null;
    }

    /**
     * Smoothstep 3t² − 2t³ maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends.
     */
    private static float smooth(float value) {
        return value * value * (3.0F - 2.0F * value);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Owner")) ownerUuid = tag.getUUID("Owner");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUuid != null) tag.putUUID("Owner", ownerUuid);
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // The field can draw far beyond its small hitbox, so the culling box is widened to full
        // radius plus 1.5.
        return getBoundingBox().inflate(MAX_SPREAD_RADIUS + 1.5, 1.5, MAX_SPREAD_RADIUS + 1.5);
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        // Anti-magic removes the field at once, with no dissipation phase.
        discard();
    }
}

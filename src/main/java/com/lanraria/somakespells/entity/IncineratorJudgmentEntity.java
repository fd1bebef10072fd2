/*
 * Stages a five-sword fire spell strike. The spawn constructor fixes a cast origin behind the
 * owner and a target point, and every later position is computed from the synced start time,
 * facing and target rather than from stored motion. Each sword follows a timed pose sequence in
 * poseAtAge: rest, eased rise, hover, accelerating plunge, then embedded. Both the renderer
 * getters and the server damage sweep read that sequence, so visuals and hits stay aligned. The
 * server tick plays one-shot sounds, sweeps each plunging blade for damage and fires one impact
 * effect per sword at its plunge end, while the client tick only spawns blade flames. The entity
 * removes itself at LIFETIME, when the owner dies or leaves the level, or on anti-magic.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.github.L_Ender.cataclysm.init.ModParticle;
import com.github.L_Ender.cataclysm.init.ModSounds;
import com.lanraria.somakespells.network.ElementalFieryExplosionPacket;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModParticles;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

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
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Implementing AntiMagicSusceptible lets anti-magic effects call onAntiMagic, which removes the
 * whole strike.
 */
public class IncineratorJudgmentEntity extends Projectile implements AntiMagicSusceptible {
    /**
     * Sword indices run 0 to SWORD_COUNT - 1 and index every per-sword array below, so those
     * arrays must keep exactly this length.
     */
    public static final int SWORD_COUNT = 5;
    public static final int MAIN_SWORD = 0;
    /**
     * Tick thresholds are ages from getVisualAge; the main sword plunges from 41 to 49, stays
     * embedded until 58, then fades out by LIFETIME.
     */
    public static final int MATERIALIZE_END_TICK = 7;
    public static final int CROWN_READY_TICK = 25;
    public static final int MAIN_PLUNGE_START_TICK = 41;
    public static final int MAIN_PLUNGE_END_TICK = 49;
    public static final int MAIN_IMPALED_END_TICK = 58;
    public static final int LIFETIME = 63;
    public static final double BLADE_LENGTH = 5.15D;

    private static final int ASCENT_BASE_START_TICK = 6;
    private static final int ASCENT_DURATION = 10;
    private static final int SECONDARY_PLUNGE_DURATION = 6;
    /**
     * Per-sword delays added to ASCENT_BASE_START_TICK; each ascent lasts ASCENT_DURATION, so
     * sword 1 rises over ages 6 to 16, the main sword over 10 to 20 and sword 4 over 14 to 24.
     */
    private static final int[] ASCENT_DELAYS = new int[]{4, 0, 2, 6, 8};
    /**
     * Secondary plunges last SECONDARY_PLUNGE_DURATION, so swords 1 to 4 land at 31, 34, 37 and
     * 40, one after another before the main sword starts at 41; the main sword's timing comes from
     * the MAIN_PLUNGE constants instead.
     */
    private static final int[] SECONDARY_PLUNGE_STARTS = new int[]{41, 25, 28, 31, 34};
    /**
     * Starting hilt offsets along getRight and upward, per sword index; the main sword sits
     * centred and lowest, the others fan out symmetrically.
     */
    private static final double[] START_LATERAL_OFFSETS = new double[]{
            0.0D, -2.35D, -1.18D, 1.18D, 2.35D
    };
    private static final double[] START_HEIGHT_OFFSETS = new double[]{
            0.20D, 0.65D, 1.00D, 1.00D, 0.65D
    };
    /**
     * Reach of the targeting ray in resolveTarget; its square is the distance limit passed to the
     * entity hit search.
     */
    private static final double EXECUTION_RANGE = 18.0D;
    private static final double TARGET_SEARCH_RADIUS = 2.75D;
    private static final double SECONDARY_SCALE = 0.72D;
    private static final double BLADE_HALF_WIDTH = 0.9D;
    private static final double VERTICAL_TOLERANCE = 0.9D;

    /**
     * Start time, facing and target are synced so the client can rebuild every sword pose itself
     * from the level game time, without per-tick position updates.
     */
    private static final EntityDataAccessor<Float> DATA_DAMAGE =
            SynchedEntityData.defineId(IncineratorJudgmentEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_FACING =
            SynchedEntityData.defineId(IncineratorJudgmentEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_ELEMENT_MODE =
            SynchedEntityData.defineId(IncineratorJudgmentEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Long> DATA_START_TIME =
            SynchedEntityData.defineId(IncineratorJudgmentEntity.class, EntityDataSerializers.LONG);
    /**
     * Target components are stored as floats, so the target point is rounded to float precision on
     * both sides.
     */
    private static final EntityDataAccessor<Float> DATA_TARGET_X =
            SynchedEntityData.defineId(IncineratorJudgmentEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_TARGET_Y =
            SynchedEntityData.defineId(IncineratorJudgmentEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_TARGET_Z =
            SynchedEntityData.defineId(IncineratorJudgmentEntity.class, EntityDataSerializers.FLOAT);

    /**
     * Per-sword sets of entity UUIDs already damaged, so one sword hits a given entity at most
     * once over its whole plunge; List.of gives a fixed list, but each set inside stays mutable.
     */
    private final List<Set<UUID>> swordHits = List.of(new HashSet<>(), new HashSet<>(),
            new HashSet<>(), new HashSet<>(), new HashSet<>());
    /**
     * Counts successful secondary-sword hits per entity across all four secondaries, used to cap
     * them at two per target.
     */
    private final Map<UUID, Integer> secondaryHitCounts = new HashMap<>();
    /**
     * Marks swords whose impact effects were spawned, so each impact fires once even though the
     * age check stays true until discard.
     */
    private final boolean[] impactTriggered = new boolean[SWORD_COUNT];
    /**
     * One-shot guards for the server sounds in tick.
     */
    private boolean ascentSoundPlayed;
    private boolean crownSoundPlayed;
    private boolean mainPlungeSoundPlayed;

    /**
     * noPhysics and no gravity keep the entity fixed at its cast origin; the swords move only
     * through computed poses, never through the entity's own motion.
     */
    public IncineratorJudgmentEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        noPhysics = true;
        setNoGravity(true);
    }

    /**
     * Spawn constructor; facing comes from the owner's yaw and must be set before anything reads
     * getRight or getCastForward, and the start time anchors every later age calculation.
     */
    public IncineratorJudgmentEntity(Level level, LivingEntity owner, float damage,
            int elementMode) {
        this(ModEntityTypes.INCINERATOR_JUDGMENT.get(), level);
        setOwner(owner);
        setDamage(damage);
        setFacing(owner.getYRot());
        setElementMode(elementMode);
        setStartTime(level.getGameTime());
        // getCastOrigin and resolveTarget read the owner directly, so neither depends on the
        // synced values set above.
        setPos(getCastOrigin(owner));
        setTargetPosition(resolveTarget(level, owner));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_DAMAGE, 10.0F);
        builder.define(DATA_FACING, 0.0F);
        builder.define(DATA_ELEMENT_MODE, 0);
        builder.define(DATA_START_TIME, 0L);
        builder.define(DATA_TARGET_X, 0.0F);
        builder.define(DATA_TARGET_Y, 0.0F);
        builder.define(DATA_TARGET_Z, 0.0F);
    }

    public void setDamage(float damage) {
        // Negative damage is clamped to zero.
        entityData.set(DATA_DAMAGE, Math.max(0.0F, damage));
    }

    public float getDamage() {
        return entityData.get(DATA_DAMAGE);
    }

    public void setFacing(float facing) {
        entityData.set(DATA_FACING, facing);
        // Also sets the entity's yaw so its rotation matches the synced facing.
        setYRot(facing);
    }

    public float getFacing() {
        return entityData.get(DATA_FACING);
    }

    public void setElementMode(int elementMode) {
        // Out-of-range modes are clamped, so only 0, 1 and 2 reach the particle and colour
        // switches; 1 and 2 select alternate variants, anything else the default.
        entityData.set(DATA_ELEMENT_MODE, Mth.clamp(elementMode, 0, 2));
    }

    public int getElementMode() {
        return entityData.get(DATA_ELEMENT_MODE);
    }

    public void setStartTime(long startTime) {
        entityData.set(DATA_START_TIME, startTime);
    }

    public void setTargetPosition(Vec3 target) {
        entityData.set(DATA_TARGET_X, (float) target.x);
        entityData.set(DATA_TARGET_Y, (float) target.y);
        entityData.set(DATA_TARGET_Z, (float) target.z);
    }

    public Vec3 getTargetPosition() {
        return new Vec3(entityData.get(DATA_TARGET_X), entityData.get(DATA_TARGET_Y),
                entityData.get(DATA_TARGET_Z));
    }

    /**
     * Age comes from game time minus the synced start time rather than tickCount, so client and
     * server agree on the phase; it is floored at zero and capped at LIFETIME, so no phase runs
     * past its end.
     */
    public float getVisualAge(float partialTick) {
        long elapsed = Math.max(0L, level().getGameTime() - entityData.get(DATA_START_TIME));
        return Math.min(LIFETIME, elapsed + partialTick);
    }

    /**
     * Opacity in [0, 1]: each sword fades in over MATERIALIZE_END_TICK ticks, staggered by 0.45
     * per index, so sword 2 starts at 0.9 and is fully shown by 7.9.
     */
    public float getSwordVisibility(int swordIndex, float partialTick) {
        float age = getVisualAge(partialTick);
        float appear = smooth(Mth.clamp((age - swordIndex * 0.45F) / MATERIALIZE_END_TICK,
                0.0F, 1.0F));
        if (swordIndex == MAIN_SWORD) {
            // The main sword fades over five ticks after MAIN_IMPALED_END_TICK, reaching zero
            // exactly at LIFETIME (58 + 5 = 63).
            float fade = 1.0F - smooth(Mth.clamp((age - MAIN_IMPALED_END_TICK) / 5.0F, 0.0F,
                    1.0F));
            return appear * fade;
        }

        int impactTick = getPlungeEndTick(swordIndex);
        // Secondaries vanish 2.5 ticks after their own impact; sword 1 lands at 31 and is
        // invisible by 33.5.
        float fade = 1.0F - smooth(Mth.clamp((age - impactTick) / 2.5F, 0.0F, 1.0F));
        return appear * fade;
    }

    /**
     * Uses the same 0.45 per-index stagger as getSwordVisibility so charge and appearance move
     * together.
     */
    public float getSwordChargeProgress(int swordIndex, float partialTick) {
        return phaseProgress(getVisualAge(partialTick) - swordIndex * 0.45F, 0,
                MATERIALIZE_END_TICK);
    }

    public float getSwordAscentProgress(int swordIndex, float partialTick) {
        return phaseProgress(getVisualAge(partialTick), getAscentStartTick(swordIndex),
                getAscentEndTick(swordIndex));
    }

    /**
     * Shared by all swords: runs from the last ascent end (sword 4, 6 + 8 + 10 = 24) to
     * CROWN_READY_TICK at 25.
     */
    public float getSwordAimProgress(float partialTick) {
        return phaseProgress(getVisualAge(partialTick), getAscentEndTick(4), CROWN_READY_TICK);
    }

    public float getSwordPlungeProgress(int swordIndex, float partialTick) {
        return phaseProgress(getVisualAge(partialTick), getPlungeStartTick(swordIndex),
                getPlungeEndTick(swordIndex));
    }

    public float getMainImpaledProgress(float partialTick) {
        return phaseProgress(getVisualAge(partialTick), MAIN_PLUNGE_END_TICK, MAIN_IMPALED_END_TICK);
    }

    public float getSwordFlipDegrees(float partialTick) {
        return 0.0F;
    }

    public float getSwordRenderScale(int swordIndex) {
        return swordIndex == MAIN_SWORD ? 1.15F : (float) SECONDARY_SCALE;
    }

    public Vec3 getSwordHiltPosition(int swordIndex, float partialTick) {
        return poseAtAge(swordIndex, getVisualAge(partialTick)).hilt();
    }

    public Vec3 getSwordDirection(int swordIndex, float partialTick) {
        return poseAtAge(swordIndex, getVisualAge(partialTick)).direction();
    }

    public Vec3 getSwordTipPosition(int swordIndex, float partialTick) {
        SwordPose pose = poseAtAge(swordIndex, getVisualAge(partialTick));
        // Tip lies bladeLength along the pose direction, which poseAtAge always points straight
        // down.
        return pose.hilt().add(pose.direction().scale(getBladeLength(swordIndex)));
    }

    @Override
    public void tick() {
        super.tick();
        Entity owner = getOwner();
        // On the server a missing or dead owner, or one in a different level, removes the strike;
        // the client just stops processing and waits for the server's removal.
        if (!(owner instanceof LivingEntity livingOwner) || !livingOwner.isAlive()
                || owner.level() != level()) {
            if (!level().isClientSide) {
                discard();
            }
            return;
        }

        // Partial tick 0 gives whole-tick ages on the server, so the checks below compare integer
        // ages against the thresholds.
        float age = getVisualAge(0.0F);
        // The client only draws flames; damage, sounds and impacts all run below on the server.
        if (level().isClientSide) {
            spawnBladeFlames(age);
            return;
        }

        // Each sound fires on the first tick its threshold is reached, guarded by its flag.
        if (!ascentSoundPlayed && age >= ASCENT_BASE_START_TICK && level() instanceof ServerLevel serverLevel) {
            ascentSoundPlayed = true;
            serverLevel.playSound(null, blockPosition(), SoundEvents.TRIDENT_RIPTIDE_2.value(),
                    SoundSource.PLAYERS, 1.2F, 1.12F);
        }
        if (!crownSoundPlayed && age >= CROWN_READY_TICK
                && level() instanceof ServerLevel serverLevel) {
            crownSoundPlayed = true;
            serverLevel.playSound(null, getTargetPosition().x, getTargetPosition().y,
                    getTargetPosition().z, SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS,
                    1.0F, 0.72F);
        }
        if (!mainPlungeSoundPlayed && age >= MAIN_PLUNGE_START_TICK
                && level() instanceof ServerLevel serverLevel) {
            mainPlungeSoundPlayed = true;
            serverLevel.playSound(null, getTargetPosition().x, getTargetPosition().y,
                    getTargetPosition().z, SoundEvents.TRIDENT_THROW.value(), SoundSource.PLAYERS,
                    1.45F, 0.52F);
        }

        for (int swordIndex = 0; swordIndex < SWORD_COUNT; swordIndex++) {
            int plungeStart = getPlungeStartTick(swordIndex);
            int plungeEnd = getPlungeEndTick(swordIndex);
            // Damage runs on ticks strictly after plungeStart up to plungeEnd, each sweeping the
            // motion since the previous tick's age; for sword 1 that is ticks 26 to 31, covering
            // ages 25 to 31 with no gap.
            if (age > plungeStart && age <= plungeEnd) {
                damageSweptBlade(swordIndex, age - 1.0F, age);
            }

            // Impact fires on the plunge end tick, after that tick's damage sweep, and the flag
            // stops it repeating while age stays at or above plungeEnd.
            if (!impactTriggered[swordIndex] && age >= plungeEnd) {
                impactTriggered[swordIndex] = true;
                spawnSwordImpact((ServerLevel) level(), swordIndex);
            }
        }

        // The last plunge ends at 49, so every impact has fired before LIFETIME at 63.
        if (age >= LIFETIME) {
            discard();
        }
    }

    /**
     * Places the origin 1.45 blocks behind the owner along the horizontal yaw direction, at 58
     * percent of the owner's height; pitch is ignored so looking up or down does not move it.
     */
    private static Vec3 getCastOrigin(LivingEntity owner) {
        Vec3 forward = Vec3.directionFromRotation(0.0F, owner.getYRot()).normalize();
        return owner.position().subtract(forward.scale(1.45D))
                .add(0.0D, owner.getBbHeight() * 0.58D, 0.0D);
    }

    /**
     * Picks the strike point: the centre of the first living entity other than the owner within
     * EXECUTION_RANGE along the look ray, widened by TARGET_SEARCH_RADIUS, otherwise a ground
     * point under the aimed block or under the ray's end.
     */
    private static Vec3 resolveTarget(Level level, LivingEntity owner) {
        Vec3 eye = owner.getEyePosition();
        Vec3 forward = owner.getLookAngle().normalize();
        Vec3 end = eye.add(forward.scale(EXECUTION_RANGE));
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(owner, eye, end,
                owner.getBoundingBox().expandTowards(forward.scale(EXECUTION_RANGE))
                        .inflate(TARGET_SEARCH_RADIUS),
                entity -> entity instanceof LivingEntity living && living.isAlive() && entity != owner,
                EXECUTION_RANGE * EXECUTION_RANGE);
        if (entityHit != null) {
            LivingEntity target = (LivingEntity) entityHit.getEntity();
            return target.getBoundingBox().getCenter();
        }

        // No entity in sight: aim at the block looked at, then snap down to the ground below it
        BlockHitResult sight = level.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, owner));
        Vec3 aimed = sight.getType() == HitResult.Type.MISS ? end : sight.getLocation();
        // Vertical probe from 6 above to 12 below the aimed point; on a miss the aimed point is
        // kept, which can leave the target in mid-air.
        BlockHitResult ground = level.clip(new ClipContext(aimed.add(0.0D, 6.0D, 0.0D),
                aimed.add(0.0D, -12.0D, 0.0D), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE,
                owner));
        return ground.getType() == HitResult.Type.MISS ? aimed
                : ground.getLocation().add(0.0D, 0.1D, 0.0D);
    }

    /**
     * Pure function of index and age, shared by rendering, flames and damage so all see the same
     * blade; direction is always straight down and only the hilt moves.
     */
    private SwordPose poseAtAge(int swordIndex, float age) {
        Vec3 down = new Vec3(0.0D, -1.0D, 0.0D);
        Vec3 startHilt = getStartHilt(swordIndex);
        Vec3 impact = getImpactPosition(swordIndex);
        double bladeLength = getBladeLength(swordIndex);

        // Apex sits 8.25 above the blade length for the main sword (5.15 + 8.25 = 13.4 above
        // impact) and 7.25 for secondaries; the embedded hilt at 0.78 blade length leaves the tip
        // 22 percent of the blade below impact, about 1.13 for the main sword.
        Vec3 apexHilt = impact.add(0.0D,
                bladeLength + (swordIndex == MAIN_SWORD ? 8.25D : 7.25D), 0.0D);
        Vec3 embeddedHilt = impact.add(0.0D, bladeLength * 0.78D, 0.0D);
        int ascentStart = getAscentStartTick(swordIndex);
        int ascentEnd = getAscentEndTick(swordIndex);
        int plungeStart = getPlungeStartTick(swordIndex);
        int plungeEnd = getPlungeEndTick(swordIndex);

        if (age <= ascentStart) {
            return new SwordPose(startHilt, down);
        }

        if (age <= ascentEnd) {
            // Ease-out cubic rise towards the apex
            float linear = rawPhaseProgress(age, ascentStart, ascentEnd);
            // Ease-out cubic: half the ascent time gives 1 - 0.5^3 = 0.875 of the rise.
            float progress = 1.0F - (float) Math.pow(1.0F - linear, 3.0D);
            return new SwordPose(startHilt.lerp(apexHilt, progress), down);
        }

        if (age <= plungeStart) {
            return new SwordPose(apexHilt, down);
        }

        if (age <= plungeEnd) {
            float progress = rawPhaseProgress(age, plungeStart, plungeEnd);
            // Squaring makes the fall accelerate: halfway through the plunge time the hilt has
            // covered only 0.25 of the drop, and the last tick covers the most distance.
            float accelerated = progress * progress;
            return new SwordPose(apexHilt.lerp(embeddedHilt, accelerated), down);
        }

        return new SwordPose(embeddedHilt, down);
    }

    private Vec3 getStartHilt(int swordIndex) {
        // Start hilts are laid out from the entity position, which stays at the cast origin, so
        // the fan of swords forms behind the owner wherever the target is.
        return position().add(getRight().scale(START_LATERAL_OFFSETS[swordIndex]))
                .add(0.0D, getBladeLength(swordIndex) * 0.82D + START_HEIGHT_OFFSETS[swordIndex], 0.0D);
    }

    /**
     * Main sword lands on the target; secondaries land on four diagonal corners 1.55 blocks along
     * both forward and getRight, one per sign combination.
     */
    private Vec3 getImpactPosition(int swordIndex) {
        Vec3 center = getTargetPosition();
        Vec3 forward = getCastForward();
        Vec3 right = getRight();
        double spread = 1.55D;
        return switch (swordIndex) {
            case 1 -> center.add(forward.scale(spread)).subtract(right.scale(spread));
            case 2 -> center.subtract(forward.scale(spread)).add(right.scale(spread));
            case 3 -> center.add(forward.scale(spread)).add(right.scale(spread));
            case 4 -> center.subtract(forward.scale(spread)).subtract(right.scale(spread));
            default -> center;
        };
    }

    private Vec3 getCastForward() {
        return Vec3.directionFromRotation(0.0F, getFacing()).normalize();
    }

    /**
     * Horizontal perpendicular of forward, made by swapping x and z and negating one; it keeps
     * unit length because forward has no vertical part.
     */
    private Vec3 getRight() {
        Vec3 forward = getCastForward();
        return new Vec3(-forward.z, 0.0D, forward.x);
    }

    private double getBladeLength(int swordIndex) {
        // 3.708 equals BLADE_LENGTH times SECONDARY_SCALE (5.15 x 0.72), keeping hit geometry
        // consistent with the secondary render scale.
        return swordIndex == MAIN_SWORD ? BLADE_LENGTH : 3.708D;
    }

    private static int getAscentStartTick(int swordIndex) {
        return ASCENT_BASE_START_TICK + ASCENT_DELAYS[swordIndex];
    }

    private static int getAscentEndTick(int swordIndex) {
        return getAscentStartTick(swordIndex) + ASCENT_DURATION;
    }

    /**
     * Array lookups assume an index in [0, SWORD_COUNT).
     */
    private static int getPlungeStartTick(int swordIndex) {
        return swordIndex == MAIN_SWORD ? MAIN_PLUNGE_START_TICK
                : SECONDARY_PLUNGE_STARTS[swordIndex];
    }

    private static int getPlungeEndTick(int swordIndex) {
        return swordIndex == MAIN_SWORD ? MAIN_PLUNGE_END_TICK
                : getPlungeStartTick(swordIndex) + SECONDARY_PLUNGE_DURATION;
    }

    /**
     * Sweeps the blade between two ages by sampling intermediate hilt-to-tip segments, so a fast
     * plunge cannot skip past a target between ticks.
     */
    private void damageSweptBlade(int swordIndex, float previousAge, float currentAge) {
        SwordPose previous = poseAtAge(swordIndex, previousAge);
        SwordPose current = poseAtAge(swordIndex, currentAge);
        double bladeLength = getBladeLength(swordIndex);
        Vec3 previousTip = previous.hilt().add(previous.direction().scale(bladeLength));
        Vec3 currentTip = current.hilt().add(current.direction().scale(bladeLength));
        double travel = Math.max(previous.hilt().distanceTo(current.hilt()),
                previousTip.distanceTo(currentTip));
        // Samples about every 0.4 blocks of travel, 1 to 14 steps plus the endpoint. Example: the
        // main sword's last tick (age 48 to 49) moves the hilt about 9.38 x (1 - 0.875^2) ≈ 2.2
        // blocks, giving ceil(5.5) = 6 steps and 7 sampled segments.
        int steps = Mth.clamp(Mth.ceil(travel / 0.40D), 1, 14);

        for (int step = 0; step <= steps; step++) {
            double alpha = step / (double) steps;
            Vec3 hilt = previous.hilt().lerp(current.hilt(), alpha);
            // Both poses point down, so the blend here just returns the down vector.
            Vec3 direction = blendDirection(previous.direction(), current.direction(), (float) alpha);
            Vec3 tip = hilt.add(direction.scale(bladeLength));
            damageAlongSegment(swordIndex, hilt, tip);
        }
    }

    private void damageAlongSegment(int swordIndex, Vec3 hilt, Vec3 tip) {
        // 0.648 is BLADE_HALF_WIDTH scaled by SECONDARY_SCALE.
        double width = swordIndex == MAIN_SWORD ? BLADE_HALF_WIDTH : 0.648D;
        // Broadphase box spanning the segment, padded by the half-width horizontally and
        // VERTICAL_TOLERANCE vertically; precise tests follow per entity.
        AABB broadphase = new AABB(hilt, tip).inflate(width, VERTICAL_TOLERANCE, width);
        List<LivingEntity> targets = level().getEntitiesOfClass(LivingEntity.class, broadphase);
        Entity owner = getOwner();

        for (LivingEntity target : targets) {
            UUID targetId = target.getUUID();
            // Skips dead entities, the owner, anything this sword already hit, and allies by the
            // spell library's friendly-fire rule.
            if (!target.isAlive() || target == owner || swordHits.get(swordIndex).contains(targetId)
                    || owner != null && DamageSources.isFriendlyFireBetween(owner, target)) {
                continue;
            }

            // Secondary swords can hit the same target at most twice in total
            if (swordIndex != MAIN_SWORD && secondaryHitCounts.getOrDefault(targetId, 0) >= 2) {
                continue;
            }

            // The target box is padded rather than the blade thickened, so a segment endpoint
            // inside it or a segment crossing it counts as contact.
            AABB targetBox = target.getBoundingBox().inflate(width, VERTICAL_TOLERANCE, width);
            boolean hit = targetBox.contains(hilt) || targetBox.contains(tip)
                    || targetBox.clip(hilt, tip).isPresent();
            // Blocks between the hilt and the target centre stop the hit, so targets behind walls
            // are spared even when the blade's box overlaps them.
            if (!hit || !hasLineOfSight(hilt, target.getBoundingBox().getCenter())) {
                continue;
            }

            // The main sword deals 70 percent of the base damage and each secondary 20 percent;
            // with the two-hit secondary cap one target takes at most 0.70 + 2 x 0.20 = 1.10 times
            // the base.
            float multiplier = swordIndex == MAIN_SWORD ? 0.70F : 0.20F;
            // The damage source is attributed to the owner when present, otherwise to this entity.
            boolean damaged = DamageSources.applyDamage(target, getDamage() * multiplier,
                    ModSpells.INCINERATOR_JUDGMENT.get()
                            .getDamageSource(this, owner != null ? owner : this));
            // Hits are recorded only when damage applied, so a rejected attempt can be retried by
            // later samples of the same plunge.
            if (damaged) {
                swordHits.get(swordIndex).add(targetId);
                if (swordIndex != MAIN_SWORD) {
                    secondaryHitCounts.merge(targetId, 1, Integer::sum);
                }
                spawnHitFeedback(target, swordIndex == MAIN_SWORD);
            }
        }
    }

    /**
     * True only when no block collider lies on the segment; fluids are ignored.
     */
    private boolean hasLineOfSight(Vec3 start, Vec3 end) {
        return level().clip(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    private void spawnHitFeedback(LivingEntity target, boolean mainSword) {
        if (level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(getFlameParticle(), target.getX(), target.getY(0.55D),
                    target.getZ(), mainSword ? 16 : 7, 0.28D, 0.38D, 0.28D,
                    mainSword ? 0.10D : 0.05D);
        }
    }

    /**
     * Spawned once per sword from tick; the main sword gets the larger ring, explosion particle,
     * client explosion packet, stronger shake and explosion sound, and returns before the
     * secondary effects.
     */
    private void spawnSwordImpact(ServerLevel serverLevel, int swordIndex) {
        Vec3 impact = getImpactPosition(swordIndex);
        float[] color = getElementColor();
        boolean mainSword = swordIndex == MAIN_SWORD;
        float ringRadius = mainSword ? 3.35F : 1.75F;
        MagicManager.spawnParticles(serverLevel,
                new BlastwaveParticleOptions(color[0], color[1], color[2], ringRadius),
                impact.x, impact.y + 0.06D, impact.z, 1, 0.0D, 0.0D, 0.0D, 0.0D, true);

        spawnRadialImpact(serverLevel, impact, mainSword);
        spawnGroundDebris(serverLevel, impact, mainSword);

        if (mainSword) {
            serverLevel.sendParticles(getFlameJetParticle(), impact.x, impact.y + 2.0D, impact.z,
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
            serverLevel.sendParticles(getExplosionParticle(), impact.x, impact.y + 0.35D, impact.z,
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
            // Sent only to players tracking this entity, carrying the element mode so clients can
            // pick matching visuals.
            PacketDistributor.sendToPlayersTrackingEntity(this,
                    new ElementalFieryExplosionPacket(impact.add(0.0D, 0.25D, 0.0D),
                            3.0F, getElementMode()));
            ScreenShake_Entity.ScreenShake(serverLevel, impact, 22.0F, 0.24F, 0, 16);
            serverLevel.playSound(null, impact.x, impact.y, impact.z,
                    SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1.75F, 0.52F);
            serverLevel.playSound(null, impact.x, impact.y, impact.z,
                    ModSounds.IGNIS_HURT.get(), SoundSource.PLAYERS, 1.25F, 0.72F);
            return;
        }

        serverLevel.sendParticles(getFlameJetParticle(), impact.x, impact.y + 2.0D, impact.z,
                1, 0.0D, 0.0D, 0.0D, 0.0D);
        serverLevel.sendParticles(getFlameParticle(), impact.x, impact.y + 0.25D, impact.z,
                14, 0.32D, 0.18D, 0.32D, 0.08D);
        serverLevel.sendParticles(ParticleTypes.SMOKE, impact.x, impact.y + 0.28D, impact.z,
                7, 0.24D, 0.16D, 0.24D, 0.025D);
        ScreenShake_Entity.ScreenShake(serverLevel, impact, 10.0F, 0.07F, 0, 6);
        // Pitch rises with index, from 0.86 for sword 1 to 0.98 for sword 4, so the successive
        // impacts sound distinct.
        serverLevel.playSound(null, impact.x, impact.y, impact.z, SoundEvents.FIRECHARGE_USE,
                SoundSource.PLAYERS, 0.80F, 0.82F + swordIndex * 0.04F);
        serverLevel.playSound(null, impact.x, impact.y, impact.z, ModSounds.IGNIS_HURT.get(),
                SoundSource.PLAYERS, 0.72F, 0.96F);
    }

    /**
     * Flames burst outward in evenly spaced rays with small random angle jitter, plus upward jets;
     * smoke follows on every second ray.
     */
    private void spawnRadialImpact(ServerLevel serverLevel, Vec3 impact, boolean mainSword) {
        ParticleOptions flame = getFlameParticle();
        int rays = mainSword ? 20 : 12;
        double horizontalSpeed = mainSword ? 0.78D : 0.46D;
        for (int i = 0; i < rays; i++) {
            double angle = Math.PI * 2.0D * i / rays + random.nextDouble() * 0.14D;
            double speed = horizontalSpeed * (0.78D + random.nextDouble() * 0.35D);
            double vx = Math.cos(angle) * speed;
            double vz = Math.sin(angle) * speed;
            double vy = 0.055D + random.nextDouble() * (mainSword ? 0.13D : 0.08D);
            // With a count of 0, sendParticles treats the offset arguments as the particle's
            // velocity scaled by the speed argument, so each ray gets its own direction.
            serverLevel.sendParticles(flame, impact.x, impact.y + 0.16D, impact.z, 0,
                    vx, vy, vz, 1.0D);
            if ((i & 1) == 0) {
                serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE, impact.x, impact.y + 0.20D,
                        impact.z, 0, vx * 0.38D, vy * 0.50D, vz * 0.38D, 1.0D);
            }
        }

        int upwardBursts = mainSword ? 14 : 7;
        for (int i = 0; i < upwardBursts; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0D;
            double spread = mainSword ? 0.42D : 0.24D;
            serverLevel.sendParticles(flame, impact.x, impact.y + 0.10D, impact.z, 0,
                    Math.cos(angle) * spread * random.nextDouble(),
                    (mainSword ? 0.42D : 0.24D) + random.nextDouble() * 0.28D,
                    Math.sin(angle) * spread * random.nextDouble(), 1.0D);
        }
    }

    private void spawnGroundDebris(ServerLevel serverLevel, Vec3 impact, boolean mainSword) {
        // Looks just under the impact point, and one block lower if that is air, since
        // resolveTarget places ground targets 0.1 above the surface.
        BlockPos groundPos = BlockPos.containing(impact.x, impact.y - 0.12D, impact.z);
        if (serverLevel.getBlockState(groundPos).isAir()) {
            groundPos = groundPos.below();
        }

        // Block debris needs a non-air state to copy; the smoke below is always spawned.
        if (!serverLevel.getBlockState(groundPos).isAir()) {
            serverLevel.sendParticles(new BlockParticleOption(
                            ParticleTypes.BLOCK, serverLevel.getBlockState(groundPos)),
                    impact.x, impact.y + 0.06D, impact.z, mainSword ? 34 : 16,
                    mainSword ? 0.72D : 0.42D, mainSword ? 0.16D : 0.09D,
                    mainSword ? 0.72D : 0.42D, mainSword ? 0.15D : 0.09D);
        }
        serverLevel.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, impact.x, impact.y + 0.18D,
                impact.z, mainSword ? 10 : 4, mainSword ? 0.48D : 0.25D, 0.12D,
                mainSword ? 0.48D : 0.25D, mainSword ? 0.045D : 0.025D);
    }

    /**
     * RGB tint for the blastwave ring, chosen by element mode.
     */
    private float[] getElementColor() {
        return switch (getElementMode()) {
            case 1 -> new float[]{0.08F, 0.78F, 1.0F};
            case 2 -> new float[]{0.47F, 0.70F, 0.14F};
            default -> new float[]{1.0F, 0.42F, 0.04F};
        };
    }

    /**
     * Client-only trailing flames: swords barely visible or already landed are skipped, rising or
     * hovering swords emit every second tick and falling ones every tick, with more particles for
     * the main sword.
     */
    private void spawnBladeFlames(float age) {
        for (int swordIndex = 0; swordIndex < SWORD_COUNT; swordIndex++) {
            if (getSwordVisibility(swordIndex, 0.0F) <= 0.04F || age >= getPlungeEndTick(swordIndex)) {
                continue;
            }
            boolean falling = age >= getPlungeStartTick(swordIndex);
            int interval = falling ? 1 : 2;
            if (tickCount % interval != 0) {
                continue;
            }

            SwordPose pose = poseAtAge(swordIndex, age);
            Vec3 tip = pose.hilt().add(pose.direction().scale(getBladeLength(swordIndex)));
            int count = swordIndex == MAIN_SWORD ? (falling ? 6 : 4) : (falling ? 3 : 2);
            for (int i = 0; i < count; i++) {
                // Spreads points along the blade from 10 percent of its length onward, one per
                // slot with a small random shift; for count 6 the last point lands at most about
                // 91 percent of the way to the tip.
                double t = 0.10D + (i + random.nextDouble() * 0.30D) / (count + 0.55D);
                Vec3 point = pose.hilt().lerp(tip, t);
                // Falling blades shed flames drifting down, the others drifting up.
                level().addParticle(getFlameParticle(), point.x, point.y, point.z, 0.0D,
                        falling ? -0.035D : 0.025D, 0.0D);
            }
        }
    }

    private ParticleOptions getFlameParticle() {
        return switch (getElementMode()) {
            case 1 -> ModParticles.SOUL_FIRE_FLAME_ANIM.get();
            case 2 -> ModParticles.INFERNAL_FIRE_FLAME_ANIM.get();
            default -> ModParticles.FIRE_FLAME_ANIM.get();
        };
    }

    private ParticleOptions getFlameJetParticle() {
        return switch (getElementMode()) {
            case 1 -> ModParticles.SOUL_FIRE_FLAME_JET.get();
            case 2 -> ModParticles.infernalFireFlameJetOr(ModParticle.FLAME_JET.get());
            default -> ModParticle.FLAME_JET.get();
        };
    }

    private ParticleOptions getExplosionParticle() {
        return switch (getElementMode()) {
            case 1 -> ModParticle.IGNIS_SOUL_EXPLODE.get();
            case 2 -> ModParticles.infernalFireExplodeOr(ModParticle.IGNIS_EXPLODE.get());
            default -> ModParticle.IGNIS_EXPLODE.get();
        };
    }

    /**
     * Smoothstep-eased phase fraction; callers must pass end greater than start.
     */
    private static float phaseProgress(float age, int start, int end) {
        return smooth(rawPhaseProgress(age, start, end));
    }

    private static float rawPhaseProgress(float age, int start, int end) {
        // Clamped linear fraction, 0 before start and 1 after end; end equal to start would divide
        // by zero.
        return Mth.clamp((age - start) / (float) (end - start), 0.0F, 1.0F);
    }

    private static Vec3 blendDirection(Vec3 from, Vec3 to, float progress) {
        Vec3 blended = from.lerp(to, smooth(progress));
        // Falls back to the target direction when the lerp nearly cancels, as with opposite
        // vectors, so a zero vector is never normalised.
        return blended.lengthSqr() < 1.0E-6D ? to.normalize() : blended.normalize();
    }

    // Smoothstep easing on a value clamped to [0, 1]
    private static float smooth(float value) {
        float clamped = Mth.clamp(value, 0.0F, 1.0F);
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    /**
     * Culling box covers both the cast origin and the target with 10.15 horizontal margin, 2 below
     * and 11 above, so the swords stay rendered while the entity itself sits far from where they
     * land.
     */
    @Override
    public AABB getBoundingBoxForCulling() {
        Vec3 target = getTargetPosition();
        double radius = 10.15D;
        return new AABB(Math.min(getX(), target.x) - radius, Math.min(getY(), target.y) - 2.0D,
                Math.min(getZ(), target.z) - radius, Math.max(getX(), target.x) + radius,
                Math.max(getY(), target.y) + 11.0D,
                Math.max(getZ(), target.z) + radius);
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        // Removes at once, cancelling every plunge and impact that has not happened yet.
        discard();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
    }

    /**
     * Hilt position and unit blade direction at one moment.
     */
    private record SwordPose(Vec3 hilt, Vec3 direction) {
    }
}

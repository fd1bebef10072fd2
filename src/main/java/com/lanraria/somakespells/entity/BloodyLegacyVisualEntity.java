/*
 * Sweeps a line of blood bursts across the ground, one segment per server tick, with a GeckoLib
 * model whose length follows a synced range. On ticks 1 to 16 triggerSegment places segment i at
 * the centre of the i-th of 16 equal slices of a line of length range, centred on the entity and
 * pointing along its yaw. It drops each burst onto the ground with a downward ray, spawns
 * particles, plays a sound with rising pitch, and damages nearby enemies whose position along the
 * line matches that segment. The caster and damage source are held only in memory, so an instance
 * read from save data shows its effects but deals no damage. The entity is discarded on the server
 * after tick 24.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class BloodyLegacyVisualEntity extends Entity implements GeoEntity {
    private static final int SEGMENT_COUNT = 16;
    private static final int LIFETIME_TICKS = 24;
    /**
     * Model length at scale 1; getLengthScale divides the range by this, so a range of 7.875 gives
     * a scale of 2.0.
     */
    private static final float MODEL_LENGTH_BLOCKS = 3.9375f;
    /**
     * Horizontal hit radius around each segment point; the query box adds 0.3 on each side, and
     * the circle check inside it does the final filter.
     */
    private static final float HIT_WIDTH = 1.35f;
    private static final ResourceLocation BLOOD_IMPACT_SOUND_ID = ResourceLocation.parse("irons_spellbooks:spell.sacrifice.blood_explosion");
    /**
     * Range is synced data so that clients, which never run triggerSegment, still know the length
     * to draw.
     */
    private static final EntityDataAccessor<Float> RANGE = SynchedEntityData.defineId(BloodyLegacyVisualEntity.class, EntityDataSerializers.FLOAT);
    private static final RawAnimation CAST_ANIMATION = RawAnimation.begin().thenPlayAndHold("cast");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Reference point for measuring how far a target lies along the line; it is compared with
     * segment indices counted from the line's start.
     */
    private Vec3 lineStart = Vec3.ZERO;
    private float damage;
    private LivingEntity caster;
    /**
     * Without a damage source, damageSegment does nothing even if damage is positive.
     */
    private SpellDamageSource damageSource;

    public BloodyLegacyVisualEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public BloodyLegacyVisualEntity(Level level, double x, double y, double z, float yRot, float range) {
        this(ModEntityTypes.BLOODY_LEGACY_VISUAL.get(), level);
        this.setPos(x, y, z);
        this.setYRot(yRot);
        this.setRange(range);
    }

    public BloodyLegacyVisualEntity(Level level, double x, double y, double z, float yRot, float range, Vec3 lineStart, float damage, LivingEntity caster) {
        this(level, x, y, z, yRot, range, lineStart, damage, caster, null);
    }

    public BloodyLegacyVisualEntity(Level level, double x, double y, double z, float yRot, float range, Vec3 lineStart, float damage, LivingEntity caster, SpellDamageSource damageSource) {
        this(level, x, y, z, yRot, range);
        this.lineStart = lineStart;
        this.damage = damage;
        this.caster = caster;
        this.damageSource = damageSource;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(RANGE, MODEL_LENGTH_BLOCKS);
    }

    public void setRange(float range) {
        this.entityData.set(RANGE, range);
    }

    public float getRange() {
        return this.entityData.get(RANGE);
    }

    public float getLengthScale() {
        return this.getRange() / MODEL_LENGTH_BLOCKS;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level() instanceof ServerLevel serverLevel) {
            // Segment index is tickCount minus 1, so ticks 1 to 16 fire segments 0 to 15 and each
            // fires exactly once.
            if (this.tickCount >= 1 && this.tickCount <= SEGMENT_COUNT) {
                this.triggerSegment(serverLevel, this.tickCount - 1);
            }
        }

        // Discarded once tickCount passes 24, eight ticks after the last segment.
        if (!this.level().isClientSide && this.tickCount > LIFETIME_TICKS) {
            this.discard();
        }
    }

    private void triggerSegment(ServerLevel serverLevel, int segmentIndex) {
        float range = this.getRange();
        // With range 8, segment 0 sits 3.75 blocks behind the centre and segment 15 sits 3.75
        // blocks ahead, each at the middle of its half-block slice.
        double progress = (segmentIndex + 0.5D) / SEGMENT_COUNT;
        double forwardDistance = -range * 0.5D + range * progress;
        // Pitch is forced to 0 so the direction stays horizontal whatever the entity's pitch.
        Vec3 forward = Vec3.directionFromRotation(0.0F, this.getYRot()).normalize();
        Vec3 segmentBase = this.position().add(forward.scale(forwardDistance));
        // The ray starts 4 blocks above the entity so segments can land on ground slightly higher
        // than where it stands.
        double groundY = this.findGroundY(serverLevel, segmentBase.x, this.getY() + 4.0D, segmentBase.z);

        double x = segmentBase.x;
        double y = groundY + 0.08D;
        double z = segmentBase.z;

        serverLevel.sendParticles(new BlastwaveParticleOptions(0.82F, 0.12F, 0.16F, 0.55F), x, y, z, 1, 0, 0, 0, 0);
        MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD, x, y + 0.04D, z, 10, 0.14D, 0.04D, 0.14D, 0.015D, true);
        MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD, x, y + 0.12D, z, 8, 0.08D, 0.12D, 0.08D, 0.02D, true);
        this.damageSegment(serverLevel, forward, x, y, z, segmentIndex);

        SoundEvent bloodImpact = BuiltInRegistries.SOUND_EVENT.get(BLOOD_IMPACT_SOUND_ID);
        // Pitch rises by 0.015 per segment, from 1.0 at segment 0 to 1.225 at segment 15; the null
        // player means every nearby player hears it.
        serverLevel.playSound(null, x, y, z, bloodImpact, SoundSource.PLAYERS, 0.8F, 1.0F + segmentIndex * 0.015F);
    }

    private void damageSegment(ServerLevel serverLevel, Vec3 forward, double x, double y, double z, int segmentIndex) {
        // Damage needs a living caster, a positive amount and a damage source; otherwise the
        // segment is purely visual.
        if (this.caster == null || !this.caster.isAlive() || this.damage <= 0.0F || this.damageSource == null) {
            return;
        }

        AABB area = new AABB(
                x - (HIT_WIDTH + 0.3D),
                y - 0.4D,
                z - (HIT_WIDTH + 0.3D),
                x + (HIT_WIDTH + 0.3D),
                y + 3.4D,
                z + (HIT_WIDTH + 0.3D));

        // The caster and its allies are excluded in the query itself.
        for (LivingEntity target : serverLevel.getEntitiesOfClass(LivingEntity.class, area, entity -> entity.isAlive() && entity != this.caster && !entity.isAlliedTo(this.caster))) {
            Vec3 targetCenter = target.getBoundingBox().getCenter();
            double dx = targetCenter.x - x;
            double dz = targetCenter.z - z;
            if (dx * dx + dz * dz > HIT_WIDTH * HIT_WIDTH) {
                continue;
            }

            double along = targetCenter.subtract(this.lineStart).dot(forward);
            // Projects the target onto the line and turns the distance into a segment index
            // clamped to 0..15; with range 8 and 5 blocks along, the index is floor(10) = 10, so
            // only segments 9, 10 and 11 may hit it.
            int expectedSegment = Mth.clamp((int) Math.floor(along / this.getRange() * SEGMENT_COUNT), 0, SEGMENT_COUNT - 1);
            // Because a neighbour on either side is accepted, one target can be reached by up to
            // three consecutive segments.
            if (Math.abs(expectedSegment - segmentIndex) > 1) {
                continue;
            }

            // Blood particles are only spawned when applyDamage reports that the hit landed.
            boolean damaged = DamageSources.applyDamage(target, this.damage, this.damageSource);
            if (damaged) {
                MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD, targetCenter.x, targetCenter.y,
                        targetCenter.z, 12, 0.2D, 0.35D, 0.2D, 0.03D, true);
            }
        }
    }

    /**
     * Casts a ray 8 blocks down against block colliders, ignoring fluids; with no hit it falls
     * back to startY minus 3.5, which is half a block above the entity when startY is its Y plus
     * 4.
     */
    private double findGroundY(Level level, double x, double startY, double z) {
        Vec3 start = new Vec3(x, startY, z);
        Vec3 end = new Vec3(x, startY - 8.0D, z);

        BlockHitResult result = level.clip(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                CollisionContext.empty()));

        if (result.getType() == HitResult.Type.BLOCK) {
            return result.getLocation().y;
        }

        return startY - 3.5D;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        this.setRange(compound.getFloat("Range"));
        // Line start is read only if present, otherwise the Vec3.ZERO default remains; range and
        // damage are always read.
        if (compound.contains("LineStartX")) {
            this.lineStart = new Vec3(
                    compound.getDouble("LineStartX"),
                    compound.getDouble("LineStartY"),
                    compound.getDouble("LineStartZ"));
        }
        this.damage = compound.getFloat("Damage");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        compound.putFloat("Range", this.getRange());
        compound.putDouble("LineStartX", this.lineStart.x);
        compound.putDouble("LineStartY", this.lineStart.y);
        compound.putDouble("LineStartZ", this.lineStart.z);
        compound.putFloat("Damage", this.damage);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllerRegistrar) {
        // Plays the cast animation once and holds its last frame, with no transition ticks.
        controllerRegistrar.add(new AnimationController<>(this, "controller", 0, event -> event.setAndContinue(CAST_ANIMATION)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }
}

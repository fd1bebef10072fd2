/*
 * A needle projectile flies straight along its velocity. It damages and debuffs the first valid
 * living entity it touches, or lodges in a block, jitters briefly and then vanishes. tick drives
 * everything: it records a short position trail, then either runs the embedded countdown or sweeps
 * the move vector for hits, which the base Projectile onHit routes to onHitEntity or onHitBlock.
 * The embedded flag and damage are synced entity data, so clients freeze the needle and switch its
 * animation along with the server. These values and embeddedTicks are saved to NBT and read back,
 * so a reloaded needle resumes its countdown.
 */
package com.lanraria.somakespells.entity.boss.crimson_sovereign;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.lanraria.somakespells.registries.ModEntityTypes;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class CrimsonNeedleEntity extends Projectile implements GeoEntity {
    /**
     * Set to true only on the server, in onHitBlock. Clients read it to stop moving in tick and to
     * pick the embed animation.
     */
    private static final EntityDataAccessor<Boolean> DATA_EMBEDDED = SynchedEntityData.defineId(
            CrimsonNeedleEntity.class,
            EntityDataSerializers.BOOLEAN
    );
    /**
     * Defaults to 10 in defineSynchedData until the owner constructor or a loaded tag overrides
     * it.
     */
    private static final EntityDataAccessor<Float> DATA_DAMAGE = SynchedEntityData.defineId(
            CrimsonNeedleEntity.class,
            EntityDataSerializers.FLOAT
    );

    private static final RawAnimation FLIGHT_ANIM = RawAnimation.begin()
            .thenLoop("animation.crimson_needle.flight");

    private static final RawAnimation EMBED_ANIM = RawAnimation.begin()
            .thenPlayAndHold("animation.crimson_needle.embed");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Newest position sits at index 0, and the list holds at most 8 entries. The getter hands out
     * this same list, so callers see it change every tick.
     */
    private final List<Vec3> trailPositions = new ArrayList<>();

    /**
     * Not synced, so client and server each count on their own. Only the server's count ends the
     * needle's life.
     */
    private int embeddedTicks = 0;

    public CrimsonNeedleEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = false;
    }

    public CrimsonNeedleEntity(Level level, LivingEntity owner, Vec3 direction, float speed, float damage) {
        this(ModEntityTypes.CRIMSON_NEEDLE.get(), level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.2D, owner.getZ());
        setDamage(damage);

        // Speed is in blocks per tick because the direction is normalized first. For example,
        // direction (3,0,4) at speed 2 becomes (1.2,0,1.6).
        Vec3 velocity = direction.normalize().scale(speed);
        setDeltaMovement(velocity);

        // The constant converts radians to degrees. Velocity (0,1,1) gives pitch atan2(1,1) = 45
        // degrees, and yaw atan2(0,-1) = 180 degrees.
        float yaw = (float) (Mth.atan2(velocity.x, -velocity.z) * 57.2957763671875);
        float pitch = (float) (Mth.atan2(velocity.y, velocity.horizontalDistance()) * 57.2957763671875);
        setYRot(yaw);
        setXRot(pitch);
        // Matching the previous-tick rotations stops the first rendered frame from interpolating
        // from zero.
        this.yRotO = yaw;
        this.xRotO = pitch;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_EMBEDDED, false);
        builder.define(DATA_DAMAGE, 10.0F);
    }

    public boolean isEmbedded() {
        return entityData.get(DATA_EMBEDDED);
    }

    public void setEmbedded(boolean embedded) {
        entityData.set(DATA_EMBEDDED, embedded);
    }

    public float getDamage() {
        return entityData.get(DATA_DAMAGE);
    }

    public void setDamage(float damage) {
        entityData.set(DATA_DAMAGE, damage);
    }

    public List<Vec3> getTrailPositions() {
        return trailPositions;
    }

    @Override
    public void tick() {
        super.tick();

        // Prepend, then trim the oldest entry. The trail keeps updating while embedded, so it
        // gradually collapses onto the resting spot.
        trailPositions.add(0, position());
        if (trailPositions.size() > 8) {
            trailPositions.remove(trailPositions.size() - 1);
        }

        if (isEmbedded()) {
            // Zeroed every tick, so nothing applied by super.tick can push an embedded needle.
            setDeltaMovement(Vec3.ZERO);
            embeddedTicks++;

            // For ticks 1 to 7 it adds sin(t*1.5)*0.02 to the current X. At t=1 that is about
            // +0.020, and at t=2 about +0.003.
            if (embeddedTicks < 8) {
                float shake = (float) Math.sin(embeddedTicks * 1.5F) * 0.02F;
                setPos(getX() + shake, getY(), getZ());
            }

            // At 26 ticks the server bursts particles and removes the needle. Clients only stop
            // moving here and rely on the server's removal.
            if (!level().isClientSide && embeddedTicks >= 26) {
                if (level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.CRIMSON_SPORE,
                            getX(), getY(), getZ(),
                            8, 0.1D, 0.1D, 0.1D, 0.03D);
                    MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD,
                            getX(), getY(), getZ(),
                            6, 0.08D, 0.08D, 0.08D, 0.02D, true);
                }
                discard();
            }
            // Returning here skips the hit sweep and the 60-tick flight timeout.
            return;
        }

        Vec3 pos = position();
        Vec3 velocity = getDeltaMovement();
        Vec3 nextPos = pos.add(velocity);

        // Traces from the current position along the current velocity. canHitEntity filters which
        // entities count.
        HitResult hitResult = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hitResult.getType() != HitResult.Type.MISS) {
            // The position is not advanced on a hit, so impact effects and an embedded needle sit
            // where the needle was at the start of this tick.
            onHit(hitResult);
            return;
        }

        setPos(nextPos);

        // A squared length of 0.0001 means a speed of 0.01. Below that, atan2 would return
        // meaningless angles, so the old rotation is kept.
        if (velocity.lengthSqr() > 0.0001D) {
            float yaw = (float) (Mth.atan2(velocity.x, -velocity.z) * 57.2957763671875);
            float pitch = (float) (Mth.atan2(velocity.y, velocity.horizontalDistance()) * 57.2957763671875);
            setYRot(yaw);
            setXRot(pitch);
        }

        // Particles and the timeout run only on the server. tickCount counts from spawn, so an
        // unobstructed needle lives just over 60 ticks.
        if (level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.CRIMSON_SPORE,
                    getX(), getY(), getZ(),
                    2, 0.04D, 0.04D, 0.04D, 0.01D);
            // Blood particles appear every other tick, at half the rate of the spores.
            if (this.tickCount % 2 == 0) {
                MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD,
                        getX(), getY(), getZ(),
                        1, 0.02D, 0.02D, 0.02D, 0.01D, true);
            }

            if (this.tickCount > 60) {
                discard();
            }
        }
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        // Dead or spectating entities, the owner and anything allied to the owner are all
        // excluded. With no owner, only the first check and the base rules apply.
        if (!entity.isAlive() || entity.isSpectator()) {
            return false;
        }
        if (entity == getOwner()) {
            return false;
        }
        if (getOwner() != null && entity.isAlliedTo(getOwner())) {
            return false;
        }
        return super.canHitEntity(entity);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        if (level().isClientSide) {
            return;
        }

        Entity target = result.getEntity();
        // Without an owner, the needle itself stands in, which makes the mob-attack source carry a
        // null attacker.
        Entity owner = getOwner() != null ? getOwner() : this;

        if (target instanceof LivingEntity living) {
            boolean hurt = DamageSources.applyDamage(
                    living, getDamage(), damageSources().mobAttack(owner instanceof LivingEntity le ? le : null)
            );

            // Debuffs are applied only if the damage call reports a hit. Amplifier 1 means level
            // II: slowness for 40 ticks and wither for 60.
            if (hurt) {
                living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1));
                living.addEffect(new MobEffectInstance(MobEffects.WITHER, 60, 1));
            }
        }

        if (level() instanceof ServerLevel serverLevel) {
            // Impact feedback is sent for any struck entity, living or not.
            ScreenShake_Entity.ScreenShake(serverLevel, position(), 10.0F, 0.1F, 0, 6);
            serverLevel.playSound(null, blockPosition(), SoundEvents.ARROW_HIT,
                    SoundSource.HOSTILE, 1.4F, 1.8F);
            serverLevel.playSound(null, blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT,
                    SoundSource.HOSTILE, 1.2F, 1.4F);
            serverLevel.sendParticles(ParticleTypes.CRIMSON_SPORE,
                    getX(), getY(), getZ(),
                    25, 0.25D, 0.25D, 0.25D, 0.08D);
            MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD,
                    getX(), getY(), getZ(),
                    20, 0.3D, 0.35D, 0.3D, 0.06D, true);
        }

        // The needle is removed after any entity hit, including one on a non-living entity.
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        if (level().isClientSide) {
            return;
        }

        // The flag syncs to clients. From the next tick, tick takes the embedded branch.
        setEmbedded(true);
        setDeltaMovement(Vec3.ZERO);

        if (level() instanceof ServerLevel serverLevel) {
            serverLevel.playSound(null, blockPosition(), SoundEvents.ARROW_HIT,
                    SoundSource.HOSTILE, 1.4F, 1.4F);
            serverLevel.playSound(null, blockPosition(), SoundEvents.AMETHYST_BLOCK_HIT,
                    SoundSource.HOSTILE, 1.6F, 1.8F);
            serverLevel.sendParticles(ParticleTypes.CRIMSON_SPORE,
                    getX(), getY(), getZ(),
                    10, 0.15D, 0.15D, 0.15D, 0.04D);
            MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD,
                    getX(), getY(), getZ(),
                    6, 0.1D, 0.1D, 0.1D, 0.02D, true);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Embedded", isEmbedded());
        tag.putFloat("Damage", getDamage());
        // Saving the count means a reloaded embedded needle does not restart its 26-tick wait.
        tag.putInt("EmbeddedTicks", embeddedTicks);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Each key is optional. A missing key leaves the synced default (not embedded, damage 10)
        // or a count of zero.
        if (tag.contains("Embedded")) {
            setEmbedded(tag.getBoolean("Embedded"));
        }
        if (tag.contains("Damage")) {
            setDamage(tag.getFloat("Damage"));
        }
        if (tag.contains("EmbeddedTicks")) {
            embeddedTicks = tag.getInt("EmbeddedTicks");
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 makes the switch from flight to embed snap instantly.
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    private PlayState predicate(AnimationState<CrimsonNeedleEntity> state) {
        // Flight loops until embedded. The embed animation then plays once and holds its last
        // frame until the needle is discarded.
        if (isEmbedded()) {
            return state.setAndContinue(EMBED_ANIM);
        }
        return state.setAndContinue(FLIGHT_ANIM);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}

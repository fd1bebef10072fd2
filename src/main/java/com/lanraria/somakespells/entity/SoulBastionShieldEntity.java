/*
 * Moves a non-colliding shield from its spawn point toward a synced destination, slowing as it
 * gets close, and on the server sweeps the space it crossed each tick to damage and knock back
 * living entities. The full constructor fixes the owner and the controller. Destination, damage,
 * the outward flag and the colour live in synced data so clients can animate and tint the shield.
 * Every hit asks the controller first and reports back to it afterwards, so the controller gates
 * repeat hits. Damage needs both an owner and a controller, and the shield removes itself once it
 * passes MAX_LIFE ticks.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModSpells;
import com.lanraria.somakespells.util.RedSoulHelper;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SoulBastionShieldEntity extends Entity {
    private static final EntityDataAccessor<Float> DEST_X = SynchedEntityData.defineId(SoulBastionShieldEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DEST_Y = SynchedEntityData.defineId(SoulBastionShieldEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DEST_Z = SynchedEntityData.defineId(SoulBastionShieldEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DAMAGE = SynchedEntityData.defineId(SoulBastionShieldEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> OUTWARD = SynchedEntityData.defineId(SoulBastionShieldEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> RED = SynchedEntityData.defineId(SoulBastionShieldEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Lifetime in ticks; tick discards the shield on the first tick where tickCount exceeds this,
     * which is tick 37.
     */
    private static final int MAX_LIFE = 36;

    /**
     * Live reference used for damage attribution and ally checks; after a reload it stays null
     * until tick finds the entity by ownerId on the server.
     */
    private LivingEntity owner;
    private UUID ownerId;
    /**
     * Only assigned by the full constructor; while it is null, damageTargets deals no damage.
     */
    private SoulBastionControllerEntity controller;

    public SoulBastionShieldEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        // Position is set directly with setPos in tick, so vanilla collision movement is turned
        // off.
        this.noPhysics = true;
    }

    public SoulBastionShieldEntity(Level level, SoulBastionControllerEntity controller, LivingEntity owner, Vec3 spawn, Vec3 destination, float damage, boolean outward, boolean red) {
        this(ModEntityTypes.SOUL_BASTION_SHIELD.get(), level);
        this.controller = controller;
        this.owner = owner;
        this.ownerId = owner.getUUID();
        this.setPos(spawn);
        entityData.set(DEST_X, (float) destination.x);
        entityData.set(DEST_Y, (float) destination.y);
        entityData.set(DEST_Z, (float) destination.z);
        entityData.set(DAMAGE, damage);
        entityData.set(OUTWARD, outward);
        entityData.set(RED, red);
        // Turns the shield along its initial path before its first tick so it already faces its
        // travel direction.
        updateRotation(destination.subtract(spawn));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DEST_X, 0f);
        builder.define(DEST_Y, 0f);
        builder.define(DEST_Z, 0f);
        builder.define(DAMAGE, 0f);
        builder.define(OUTWARD, false);
        builder.define(RED, false);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        // Only the owner UUID is persisted; the synced destination, damage, flags and the
        // controller are not restored from disk.
        if (compound.hasUUID("Owner")) {
            this.ownerId = compound.getUUID("Owner");
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        if (this.ownerId != null) {
            compound.putUUID("Owner", this.ownerId);
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Re-resolution happens on the server only; a missing or non-living entity leaves owner
        // null, which stops damage but not movement or particles.
        if (owner == null && ownerId != null && level() instanceof ServerLevel serverLevel) {
            Entity ownerEntity = serverLevel.getEntity(ownerId);
            if (ownerEntity instanceof LivingEntity livingEntity) {
                owner = livingEntity;
            }
        }

        // Captured before moving so the hit box below covers the whole path of this tick, not just
        // the end position.
        AABB previousBounds = this.getBoundingBox();
        Vec3 destination = new Vec3(entityData.get(DEST_X), entityData.get(DEST_Y), entityData.get(DEST_Z));
        Vec3 toDest = destination.subtract(this.position());
        double distance = toDest.length();
        // Speed grows with the remaining distance and is capped at that distance, so the shield
        // lands exactly on the destination. For example, 5 blocks away it moves 0.28 + 0.4 = 0.68,
        // while 0.3 away the speed 0.304 is capped to 0.3. Within 0.05 it stops and keeps its last
        // yaw.
        if (distance > 0.05D) {
            double speed = 0.28D + distance * 0.08D;
            Vec3 motion = toDest.normalize().scale(Math.min(speed, distance));
            this.setPos(this.position().add(motion));
            updateRotation(motion);
        }

        if (level() instanceof ServerLevel serverLevel) {
            spawnTrail(serverLevel);
            // Union of the old and new bounds, grown by 0.25, so a fast step cannot pass over a
            // target between ticks.
            damageTargets(previousBounds.minmax(this.getBoundingBox()).inflate(0.25D));
        }

        if (this.tickCount > MAX_LIFE) {
            this.discard();
        }
    }

    private void spawnTrail(ServerLevel serverLevel) {
        // Four particles about 0.9 above the base, spread 0.25/0.45/0.25 with speed 0.02;
        // RedSoulHelper chooses the particle path from the red flag.
        getLegendaryParticle(RedSoulHelper.particle(isRed(), "ghostly_soul")).ifPresent(particle -> serverLevel.sendParticles(particle,
                this.getX(), this.getY() + 0.9, this.getZ(), 4,
                0.25D, 0.45D, 0.25D, 0.02D));
    }

    private void damageTargets(AABB hitBox) {
        // This exit also covers a dead owner, so a shield that outlives its caster keeps moving
        // without dealing damage.
        if (owner == null || !owner.isAlive() || controller == null) {
            return;
        }

        // Excludes the owner and anything allied to it, so teammates are never hit.
        List<LivingEntity> targets = level().getEntitiesOfClass(LivingEntity.class, hitBox, entity ->
                entity.isAlive() && entity != owner && !entity.isAlliedTo(owner));

        for (LivingEntity target : targets) {
            long now = level().getGameTime();
            // The controller is asked before each hit and told after each landed one, so its
            // limits apply across every shield that shares it.
            if (!controller.canHitTarget(target.getUUID(), now)) {
                continue;
            }
            // Only a hit that applyDamage reports as landed is recorded and pushes the target.
            if (DamageSources.applyDamage(target, entityData.get(DAMAGE), ModSpells.SOUL_BASTION.get().getDamageSource(this, owner))) {
                controller.recordSuccessfulHit(target.getUUID(), now);
                // Horizontal push away from the shield's centre: 0.55 when OUTWARD is set,
                // otherwise 0.35, plus 0.08 upward. A target at the exact centre only gets the
                // lift.
                Vec3 push = new Vec3(target.getX() - this.getX(), 0, target.getZ() - this.getZ());
                if (push.lengthSqr() > 0.0001D) {
                    push = push.normalize().scale(entityData.get(OUTWARD) ? 0.55D : 0.35D);
                    target.setDeltaMovement(target.getDeltaMovement().add(push.x, 0.08D, push.z));
                } else {
                    target.setDeltaMovement(target.getDeltaMovement().add(0D, 0.08D, 0D));
                }
                // Marks the velocity change so the server sends it on to clients.
                target.hurtMarked = true;
            }
        }
    }

    private void updateRotation(Vec3 motion) {
        if (motion.lengthSqr() > 0.0001D) {
            // atan2 gives 0° along +x, and subtracting 90 matches entity yaw, where 0 faces +z;
            // for example, motion (0,0,1) gives 90 − 90 = 0. Setting yRotO as well stops
            // interpolation from an old angle, and near-zero vectors are ignored because their
            // angle is meaningless.
            float yaw = (float) Math.toDegrees(Math.atan2(motion.z, motion.x)) - 90f;
            this.setYRot(yaw);
            this.yRotO = yaw;
        }
    }

    public boolean isOutward() {
        return entityData.get(OUTWARD);
    }

    public boolean isRed() {
        return entityData.get(RED);
    }

    /**
     * Zero until tick 26, then rises by 0.05 per tick; at tick 36 with no partial tick it is 0.5.
     * It is not clamped at the top.
     */
    public float getAnimationProgress(float partialTicks) {
        return Math.max(0f, (this.tickCount + partialTicks - 26f) / 20f);
    }

    /**
     * Empty when the compat id is not registered, in which case spawnTrail draws nothing.
     */
    private Optional<ParticleOptions> getLegendaryParticle(String path) {
        return BuiltInRegistries.PARTICLE_TYPE.getOptional(LegendaryMonstersCompat.id(path))
                .map(type -> (ParticleOptions) type);
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }

}

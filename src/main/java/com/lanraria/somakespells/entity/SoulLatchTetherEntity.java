/*
 * Marks a link between a caster and a target, sitting at the midpoint between their anchor points.
 * The server instance holds live references and UUIDs, re-resolves them after a load, discards
 * itself when either end is missing or dead, and re-centres every tick. The colour flag and both
 * network entity ids travel as synced data. This lets the client instance find the same two
 * entities and expose them, their anchors and the colour through the public getters.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SoulLatchTetherEntity extends Entity {
    /**
     * These values are synced to clients. Entity ids are per-session ints, unlike the saved UUIDs,
     * and the default -1 stands for no entity set.
     */
    private static final EntityDataAccessor<Boolean> RED_SOUL = SynchedEntityData.defineId(SoulLatchTetherEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> OWNER_ENTITY_ID = SynchedEntityData.defineId(SoulLatchTetherEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> TARGET_ENTITY_ID = SynchedEntityData.defineId(SoulLatchTetherEntity.class, EntityDataSerializers.INT);
    private LivingEntity owner;
    private UUID ownerId;
    private LivingEntity target;
    private UUID targetId;

    public SoulLatchTetherEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
    }

    public SoulLatchTetherEntity(Level level, LivingEntity owner, LivingEntity target, boolean redSoul) {
        this(ModEntityTypes.SOUL_LATCH_TETHER.get(), level);
        this.owner = owner;
        this.ownerId = owner.getUUID();
        this.target = target;
        this.targetId = target.getUUID();
        // The values are set at construction, before the entity is added to the level, so they are
        // part of its initial sync.
        this.entityData.set(RED_SOUL, redSoul);
        this.entityData.set(OWNER_ENTITY_ID, owner.getId());
        this.entityData.set(TARGET_ENTITY_ID, target.getId());
        // The tether is placed at the midpoint right away rather than left at the default
        // position.
        refreshPosition();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(RED_SOUL, false);
        builder.define(OWNER_ENTITY_ID, -1);
        builder.define(TARGET_ENTITY_ID, -1);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        // Only the UUIDs are restored; the colour flag and synced ids are not read back, so they
        // stay at their defaults after a load.
        if (compound.hasUUID("Owner")) {
            this.ownerId = compound.getUUID("Owner");
        }
        if (compound.hasUUID("Target")) {
            this.targetId = compound.getUUID("Target");
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        if (this.ownerId != null) {
            compound.putUUID("Owner", this.ownerId);
        }
        if (this.targetId != null) {
            compound.putUUID("Target", this.targetId);
        }
    }

    @Override
    public void tick() {
        super.tick();
        // The client copy finds owner and target by their synced entity ids and follows the
        // server's position and removal instead of checking them itself.
        if (this.level().isClientSide) {
            // The lookup retries each tick while the reference is null, since the other entity may
            // reach the client after the tether does.
            if (this.owner == null && this.level().getEntity(this.entityData.get(OWNER_ENTITY_ID)) instanceof LivingEntity livingOwner) {
                this.owner = livingOwner;
            }
            if (this.target == null && this.level().getEntity(this.entityData.get(TARGET_ENTITY_ID)) instanceof LivingEntity livingTarget) {
                this.target = livingTarget;
            }
            return;
        }
        resolveEntities();
        // The server instance ends itself as soon as either end is unresolved or dead, whatever
        // the controller is doing.
        if (owner == null || target == null || !owner.isAlive() || !target.isAlive()) {
            this.discard();
            return;
        }
        refreshPosition();
    }

    private void resolveEntities() {
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        if (this.owner == null && this.ownerId != null) {
            Entity entity = serverLevel.getEntity(this.ownerId);
            if (entity instanceof LivingEntity livingEntity) {
                this.owner = livingEntity;
            }
        }
        if (this.target == null && this.targetId != null) {
            Entity entity = serverLevel.getEntity(this.targetId);
            if (entity instanceof LivingEntity livingEntity) {
                this.target = livingEntity;
            }
        }
    }

    private void refreshPosition() {
        if (owner == null || target == null) {
            return;
        }
        // This is the midpoint of the two anchors; for example, anchors at y 65.3 and 61.2 give y
        // 63.25.
        Vec3 midpoint = getOwnerAnchor().lerp(getTargetAnchor(), 0.5);
        this.setPos(midpoint.x, midpoint.y, midpoint.z);
    }

    public LivingEntity getOwnerEntity() {
        return owner;
    }

    public LivingEntity getTargetEntity() {
        return target;
    }

    public Vec3 getOwnerAnchor() {
        // Without a resolved owner this falls back to the tether's own position. The 0.72 height
        // matches where the controller's tether particles start.
        return owner != null ? owner.position().add(0.0, owner.getBbHeight() * 0.72, 0.0) : position();
    }

    public Vec3 getTargetAnchor() {
        // This uses the same fallback, at 0.58 of the target's bounding-box height.
        return target != null ? target.position().add(0.0, target.getBbHeight() * 0.58, 0.0) : position();
    }

    public boolean isRedSoul() {
        // The value is read from synced data, so it is correct on the client as well.
        return this.entityData.get(RED_SOUL);
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return super.getAddEntityPacket(serverEntity);
    }
}

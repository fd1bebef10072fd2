/*
 * Draws a chain between two living entities by keeping a visual entity at the midpoint of their
 * bounding-box centres. The pair is stored as two synced runtime entity IDs, defaulting to -1, so
 * clients can look both ends up and recompute the midpoint each tick. On both sides the chain is
 * discarded as soon as either end is missing or dead. The server also discards it once the two
 * entities' ConnectionLinkData attachments stop describing an active restraining link of the same
 * kind that names each other as partner.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.capabilities.ConnectionLinkData;
import com.lanraria.somakespells.registries.ModAttachments;
import com.lanraria.somakespells.registries.ModEntityTypes;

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
import net.minecraft.world.phys.Vec3;

public class ConnectionChainVisualEntity extends Entity {
    private static final EntityDataAccessor<Integer> FIRST_TARGET_ID =
            SynchedEntityData.defineId(ConnectionChainVisualEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> SECOND_TARGET_ID =
            SynchedEntityData.defineId(ConnectionChainVisualEntity.class, EntityDataSerializers.INT);

    public ConnectionChainVisualEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
    }

    public ConnectionChainVisualEntity(Level level, LivingEntity firstTarget, LivingEntity secondTarget) {
        this(ModEntityTypes.CONNECTION_CHAIN_VISUAL.get(), level);
        this.setTargets(firstTarget, secondTarget);
        this.updateMidpoint(firstTarget, secondTarget);
    }

    /**
     * Stores runtime entity IDs, not UUIDs, and dereferences both arguments, so neither may be
     * null.
     */
    public void setTargets(LivingEntity firstTarget, LivingEntity secondTarget) {
        this.entityData.set(FIRST_TARGET_ID, firstTarget.getId());
        this.entityData.set(SECOND_TARGET_ID, secondTarget.getId());
    }

    public LivingEntity getFirstTarget() {
        Entity entity = this.level().getEntity(this.entityData.get(FIRST_TARGET_ID));
        return entity instanceof LivingEntity livingEntity ? livingEntity : null;
    }

    public LivingEntity getSecondTarget() {
        Entity entity = this.level().getEntity(this.entityData.get(SECOND_TARGET_ID));
        return entity instanceof LivingEntity livingEntity ? livingEntity : null;
    }

    /**
     * Order-insensitive: the pair (A, B) also matches a chain stored as (B, A).
     */
    public boolean matches(LivingEntity firstTarget, LivingEntity secondTarget) {
        int firstId = this.entityData.get(FIRST_TARGET_ID);
        int secondId = this.entityData.get(SECOND_TARGET_ID);

        return (firstTarget.getId() == firstId && secondTarget.getId() == secondId)
                || (firstTarget.getId() == secondId && secondTarget.getId() == firstId);
    }

    @Override
    public void tick() {
        super.tick();

        LivingEntity firstTarget = this.getFirstTarget();
        LivingEntity secondTarget = this.getSecondTarget();
        // Runs on client and server alike, so either side removes the chain once an end cannot be
        // resolved or has died.
        if (firstTarget == null || secondTarget == null || !firstTarget.isAlive() || !secondTarget.isAlive()) {
            this.discard();
            return;
        }

        // The midpoint is updated before the link check, so a chain still has its position
        // refreshed on the tick it is discarded.
        this.updateMidpoint(firstTarget, secondTarget);

        // Only the server checks the link state; clients rely on the discard being synced.
        if (!this.level().isClientSide && !this.isStillLinked(firstTarget, secondTarget)) {
            this.discard();
        }
    }

    private void updateMidpoint(LivingEntity firstTarget, LivingEntity secondTarget) {
        Vec3 firstCenter = firstTarget.getBoundingBox().getCenter();
        Vec3 secondCenter = secondTarget.getBoundingBox().getCenter();
        Vec3 midpoint = firstCenter.lerp(secondCenter, 0.5D);
        this.setPos(midpoint.x, midpoint.y, midpoint.z);
    }

    private boolean isStillLinked(LivingEntity firstTarget, LivingEntity secondTarget) {
        // Off the server the link counts as intact.
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return true;
        }

        ConnectionLinkData firstLink = firstTarget.getData(ModAttachments.CONNECTION_LINK_DATA);
        ConnectionLinkData secondLink = secondTarget.getData(ModAttachments.CONNECTION_LINK_DATA);
        long gameTime = serverLevel.getGameTime();

        // Every condition must hold: both sides linked, a non-null restraining kind shared by
        // both, both links active at the current game time, and each link naming the other
        // entity's UUID as partner.
        return firstLink.hasLink()
                && secondLink.hasLink()
                && firstLink.getKind() != null
                && firstLink.getKind().isRestraining()
                && secondLink.getKind() == firstLink.getKind()
                && firstLink.isActive(gameTime)
                && secondLink.isActive(gameTime)
                && secondTarget.getUUID().equals(firstLink.getPartnerUuid())
                && firstTarget.getUUID().equals(secondLink.getPartnerUuid());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(FIRST_TARGET_ID, -1);
        builder.define(SECOND_TARGET_ID, -1);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        // Each ID is restored only if its tag exists; a missing tag leaves the -1 default.
        if (compound.contains("FirstTargetId")) {
            this.entityData.set(FIRST_TARGET_ID, compound.getInt("FirstTargetId"));
        }

        if (compound.contains("SecondTargetId")) {
            this.entityData.set(SECOND_TARGET_ID, compound.getInt("SecondTargetId"));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        compound.putInt("FirstTargetId", this.entityData.get(FIRST_TARGET_ID));
        compound.putInt("SecondTargetId", this.entityData.get(SECOND_TARGET_ID));
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        return new ClientboundAddEntityPacket(this, entity);
    }
}

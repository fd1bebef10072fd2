/*
 * Keeps a ritual sigil marker in one place and stores its radius, lifetime and elemental mode in
 * synced entity data, so clients can read them for drawing. The server removes it once its age
 * reaches the duration. getProgress turns the age into a 0..1 fraction for animation. Saved data
 * stores the mode by its id string, while the synced copy carries the enum ordinal.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.ritual.RitualElementalMode;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class RitualFireSigilEntity extends Entity {
    /**
     * The synced values default to radius 1.85 and a 110-tick lifetime. Setters called on the
     * server send the new values to tracking clients.
     */
    private static final EntityDataAccessor<Float> DATA_RADIUS =
            SynchedEntityData.defineId(RitualFireSigilEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_DURATION =
            SynchedEntityData.defineId(RitualFireSigilEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_MODE =
            SynchedEntityData.defineId(RitualFireSigilEntity.class, EntityDataSerializers.INT);

    public RitualFireSigilEntity(EntityType<? extends RitualFireSigilEntity> entityType, Level level) {
        super(entityType, level);
        // noPhysics lets the marker stay where it is placed without block collision.
        this.noPhysics = true;
    }

    /**
     * Defaults to the NORMAL mode.
     */
    public RitualFireSigilEntity(Level level, double x, double y, double z, float radius, int duration) {
        this(level, x, y, z, radius, duration, RitualElementalMode.NORMAL);
    }

    public RitualFireSigilEntity(Level level, double x, double y, double z, float radius, int duration,
                                 RitualElementalMode mode) {
        this(ModEntityTypes.RITUAL_FIRE_SIGIL.get(), level);
        this.setPos(x, y, z);
        this.setRadius(radius);
        this.setDuration(duration);
        this.setMode(mode);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_RADIUS, 1.85f);
        builder.define(DATA_DURATION, 110);
        builder.define(DATA_MODE, RitualElementalMode.NORMAL.ordinal());
    }

    public float getRadius() {
        return this.entityData.get(DATA_RADIUS);
    }

    public void setRadius(float radius) {
        this.entityData.set(DATA_RADIUS, radius);
    }

    public int getDuration() {
        return this.entityData.get(DATA_DURATION);
    }

    public void setDuration(int duration) {
        this.entityData.set(DATA_DURATION, duration);
    }

    public RitualElementalMode getMode() {
        // The synced value is an ordinal, and fromOrdinal maps it back to the enum.
        return RitualElementalMode.fromOrdinal(this.entityData.get(DATA_MODE));
    }

    public void setMode(RitualElementalMode mode) {
        this.entityData.set(DATA_MODE, mode.ordinal());
    }

    public float getProgress(float partialTick) {
        // partialTick smooths between ticks. For example, duration 110 at tickCount 55 with
        // partialTick 0.5 gives 55.5 / 110 ≈ 0.505. Math.max(1, ...) keeps a zero or negative
        // duration from dividing by zero, and the result is capped at 1 once the age passes the
        // duration.
        return Math.min(1.0f, (this.tickCount + partialTick) / Math.max(1, this.getDuration()));
    }

    @Override
    public void tick() {
        super.tick();
        // Only the server removes the entity; clients just read the synced data.
        if (this.level().isClientSide) {
            return;
        }
        // With duration 110 the entity is discarded on the tick that tickCount reaches 110. A
        // duration of 0 or less discards it on its next server tick.
        if (this.tickCount >= this.getDuration()) {
            this.discard();
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Missing keys read back as 0 from getFloat and getInt, so a tag without Duration gives a
        // sigil that expires at once.
        this.setRadius(tag.getFloat("Radius"));
        this.setDuration(tag.getInt("Duration"));
        this.setMode(RitualElementalMode.fromId(tag.getString("Mode")));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // The mode is saved by its id string rather than by the ordinal used for syncing.
        tag.putFloat("Radius", this.getRadius());
        tag.putInt("Duration", this.getDuration());
        tag.putString("Mode", this.getMode().id());
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return super.getAddEntityPacket(serverEntity);
    }
}

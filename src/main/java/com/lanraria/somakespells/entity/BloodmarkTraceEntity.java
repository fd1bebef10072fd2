/*
 * A non-physical entity that holds the start and end points of a line segment in synced float data
 * and places itself at their midpoint. getBuildProgress rises from 0 to 1 over the first 10 ticks,
 * giving a fraction for interpolating along the segment from getStart to getEnd. The lifetime is
 * synced. It defaults to 60 ticks with the two-point constructor, and the lifetime constructor
 * raises any value below 14 to 14. The endpoints and lifetime are written to and restored from
 * save data.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;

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
import net.minecraft.world.phys.Vec3;

/**
 * A transient trace spanning two points, with an optional caller-chosen
 * lifetime.
 */
public class BloodmarkTraceEntity extends Entity
{
    /**
     * Endpoint coordinates are stored as floats, so the double values passed to setEndpoints are
     * narrowed.
     */
    private static final EntityDataAccessor<Float> START_X = SynchedEntityData.defineId(BloodmarkTraceEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> START_Y = SynchedEntityData.defineId(BloodmarkTraceEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> START_Z = SynchedEntityData.defineId(BloodmarkTraceEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> END_X = SynchedEntityData.defineId(BloodmarkTraceEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> END_Y = SynchedEntityData.defineId(BloodmarkTraceEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> END_Z = SynchedEntityData.defineId(BloodmarkTraceEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> LIFETIME = SynchedEntityData.defineId(BloodmarkTraceEntity.class, EntityDataSerializers.INT);
    // Ticks over which the trace grows to full length (see getBuildProgress).
    private static final int BUILD_TICKS = 10;
    /**
     * Lifetime used when no lifetime is passed and none is loaded from save data.
     */
    private static final int DEFAULT_LIFETIME = 60;

    public BloodmarkTraceEntity(EntityType<?> entityType, Level level)
    {
        super(entityType, level);
        noPhysics = true;
    }

    public BloodmarkTraceEntity(Level level, Vec3 start, Vec3 end)
    {
        this(ModEntityTypes.BLOODMARK_TRACE.get(), level);
        setEndpoints(start, end);
    }

    public BloodmarkTraceEntity(Level level, Vec3 start, Vec3 end, int lifetime)
    {
        this(ModEntityTypes.BLOODMARK_TRACE.get(), level);
        setEndpoints(start, end);
        // Clamped to at least 14 ticks, so the trace outlives the 10-tick build by at least 4
        // ticks.
        entityData.set(LIFETIME, Math.max(14, lifetime));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder)
    {
        builder.define(START_X, 0F);
        builder.define(START_Y, 0F);
        builder.define(START_Z, 0F);
        builder.define(END_X, 0F);
        builder.define(END_Y, 0F);
        builder.define(END_Z, 0F);
        builder.define(LIFETIME, DEFAULT_LIFETIME);
    }

    public void setEndpoints(Vec3 start, Vec3 end)
    {
        entityData.set(START_X, (float) start.x);
        entityData.set(START_Y, (float) start.y);
        entityData.set(START_Z, (float) start.z);
        entityData.set(END_X, (float) end.x);
        entityData.set(END_Y, (float) end.y);
        entityData.set(END_Z, (float) end.z);
        // The entity sits at the midpoint; for example, a start of (0,0,0) and an end of (4,2,0)
        // place it at (2,1,0).
        Vec3 mid = start.lerp(end, 0.5);
        this.setPos(mid.x, mid.y, mid.z);
    }

    public Vec3 getStart()
    {
        return new Vec3(entityData.get(START_X), entityData.get(START_Y), entityData.get(START_Z));
    }

    public Vec3 getEnd()
    {
        return new Vec3(entityData.get(END_X), entityData.get(END_Y), entityData.get(END_Z));
    }

    /** 0 -> 1 over BUILD_TICKS. */
    public float getBuildProgress(float partialTick)
    {
        // tickCount + partialTick gives a smooth value between ticks; at tick 5 with partialTick
        // 0.5 the result is 0.55, and from tick 10 on it is capped at 1.
        return Math.min(1f, (tickCount + partialTick) / (float) BUILD_TICKS);
    }

    @Override
    public void tick()
    {
        super.tick();
        // Reads the synced lifetime, so server and client use the same limit.
        if (tickCount >= entityData.get(LIFETIME))
        {
            discard();
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound)
    {
        Vec3 start = new Vec3(compound.getFloat("StartX"), compound.getFloat("StartY"), compound.getFloat("StartZ"));
        Vec3 end = new Vec3(compound.getFloat("EndX"), compound.getFloat("EndY"), compound.getFloat("EndZ"));
        // Going through setEndpoints also restores the midpoint position; absent coordinate keys
        // read as 0.
        setEndpoints(start, end);
        // Without a Lifetime tag the default 60 stays; a loaded value is not clamped to 14.
        if (compound.contains("Lifetime"))
        {
            entityData.set(LIFETIME, compound.getInt("Lifetime"));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound)
    {
        compound.putFloat("StartX", entityData.get(START_X));
        compound.putFloat("StartY", entityData.get(START_Y));
        compound.putFloat("StartZ", entityData.get(START_Z));
        compound.putFloat("EndX", entityData.get(END_X));
        compound.putFloat("EndY", entityData.get(END_Y));
        compound.putFloat("EndZ", entityData.get(END_Z));
        compound.putInt("Lifetime", entityData.get(LIFETIME));
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity)
    {
        return super.getAddEntityPacket(serverEntity);
    }
}

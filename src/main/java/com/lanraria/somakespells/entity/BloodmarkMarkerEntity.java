/*
 * A stationary, physics-free marker entity that sends blood and blastwave particles around its
 * position from the server each tick. It discards itself once tickCount reaches its lifetime. The
 * lifetime comes only from the positional constructor or saved data and is not synced entity data.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Visual anchor for Bloodmark. Pulses crimson particles around a fixed
 * point until its lifetime expires.
 */
public class BloodmarkMarkerEntity extends Entity
{
    /**
     * Ticks the marker lives; it is 0 when the registry constructor is used without save data, so
     * such a marker is discarded on its first tick.
     */
    private int lifetime;

    public BloodmarkMarkerEntity(EntityType<?> entityType, Level level)
    {
        super(entityType, level);
        noPhysics = true;
    }

    public BloodmarkMarkerEntity(Level level, double x, double y, double z, int lifetime)
    {
        this(ModEntityTypes.BLOODMARK_MARKER.get(), level);
        this.setPos(x, y, z);
        this.lifetime = lifetime;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    @Override
    public void tick()
    {
        super.tick();

        // Particles are spawned only on the server and reach clients through the send calls.
        if (level() instanceof ServerLevel serverLevel)
        {
            spawnPulse(serverLevel);
        }

        if (tickCount >= lifetime)
        {
            discard();
        }
    }

    private void spawnPulse(ServerLevel serverLevel)
    {
        // Oscillates between 0 and 1 to drive the pulse size and density.
        float pulse = (float) ((Math.sin(tickCount * 0.35f) + 1.0) * 0.5);
        // A blastwave every fourth tick, with its size running from 0.55 to 0.80 as pulse goes
        // from 0 to 1.
        if ((tickCount & 3) == 0)
        {
            serverLevel.sendParticles(new BlastwaveParticleOptions(0.82f, 0.12f, 0.16f, 0.55f + pulse * 0.25f), getX(), getY() + 0.03, getZ(), 1, 0, 0, 0, 0);
        }
        // Pulse sets both density and spread: pulse 0.5 gives 4 + 3 = 7 particles and a spread of
        // 0.10; pulse 1 gives 10 particles and 0.14. The sine completes a cycle about every 18
        // ticks.
        int count = 4 + (int) (pulse * 6);
        double spread = 0.06 + pulse * 0.08;
        MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD, getX(), getY() + 0.08, getZ(), count, spread, 0.06, spread, 0.01 + pulse * 0.015, true);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound)
    {
        // An absent Lifetime key reads as 0.
        this.lifetime = compound.getInt("Lifetime");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound)
    {
        compound.putInt("Lifetime", lifetime);
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity)
    {
        return super.getAddEntityPacket(serverEntity);
    }
}

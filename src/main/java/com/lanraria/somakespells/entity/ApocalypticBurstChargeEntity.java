/*
 * Implements the shrinking charge-up effect that follows a caster while they channel the
 * Apocalyptic Burst spell. Each server tick checks that the owner is a living entity still casting
 * that exact spell, discarding the charge otherwise, and moves it to the owner's position. Both
 * sides then advance age and shrink the synced radius from maxRadius to zero over duration ticks.
 * getLerpedRadius derives a partial-tick value from the same age for smooth rendering, and the
 * soul and infernal fire flags are synced and saved alongside age.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class ApocalypticBurstChargeEntity extends Projectile implements AntiMagicSusceptible {
    /**
     * Current radius, rewritten every tick by tick() and defaulting to 5.0 so it matches maxRadius
     * at spawn.
     */
    private static final EntityDataAccessor<Float> DATA_RADIUS = SynchedEntityData.defineId(ApocalypticBurstChargeEntity.class,
            EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> DATA_IS_SOUL_FIRE = SynchedEntityData.defineId(ApocalypticBurstChargeEntity.class,
            EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_IS_INFERNAL_FIRE = SynchedEntityData.defineId(ApocalypticBurstChargeEntity.class,
            EntityDataSerializers.BOOLEAN);

    /**
     * Starting radius; it is neither synced nor saved, so both sides rely on this default of 5.0.
     */
    private float maxRadius = 5.0f;
    /**
     * Lifetime in ticks over which the radius falls to zero; with 60 ticks the radius drops by
     * 5/60, about 0.083, per tick.
     */
    private int duration = 60;
    private int age;

    public ApocalypticBurstChargeEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Spawns at the owner's current position; the server re-anchors it to the owner on every tick
     * afterwards.
     */
    public ApocalypticBurstChargeEntity(Level level, LivingEntity owner) {
        this(ModEntityTypes.APOCALYPTIC_BURST_CHARGE.get(), level);
        setOwner(owner);
        setPos(owner.position());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_RADIUS, 5.0f);
        builder.define(DATA_IS_SOUL_FIRE, false);
        builder.define(DATA_IS_INFERNAL_FIRE, false);
    }

    public void setIsSoulFire(boolean isSoulFire) {
        this.entityData.set(DATA_IS_SOUL_FIRE, isSoulFire);
    }

    public boolean isSoulFire() {
        return this.entityData.get(DATA_IS_SOUL_FIRE);
    }

    public void setIsInfernalFire(boolean isInfernalFire) {
        this.entityData.set(DATA_IS_INFERNAL_FIRE, isInfernalFire);
    }

    public boolean isInfernalFire() {
        return this.entityData.get(DATA_IS_INFERNAL_FIRE);
    }

    public float getRadius() {
        return this.entityData.get(DATA_RADIUS);
    }

    public void setRadius(float radius) {
        this.entityData.set(DATA_RADIUS, radius);
    }

    /**
     * Uses the locally counted age instead of the synced radius so rendering can interpolate
     * between ticks; progress is clamped to 1, so the result bottoms out at 0, e.g. age 30 with
     * partialTicks 0.5 gives 5 * (1 - 30.5/60), about 2.46.
     */
    public float getLerpedRadius(float partialTicks) {
        float smoothAge = age + partialTicks;
        float progress = smoothAge / duration;
        if (progress > 1.0f)
            progress = 1.0f;
        return maxRadius * (1.0f - progress);
    }

    @Override
    public void tick() {
        super.tick();
        Entity owner = getOwner();

        // Server-side: Check if player is still casting
        if (!level().isClientSide()) {
            // A missing owner, or one that is not a LivingEntity, ends the charge at once.
            if (!(owner instanceof LivingEntity livingOwner)) {
                discard();
                return;
            }

            MagicData magicData = MagicData.getPlayerMagicData(livingOwner);
            // Compares against the spell's resource location as a string, so finishing the cast or
            // casting any other spell removes the charge on the next server tick.
            if (!magicData.isCasting()
                    || !magicData.getCastingSpellId().equals(ModSpells.APOCALYPTIC_BURST.get().getSpellResource().toString())) {
                // Remove the charge if the owner stopped casting or changed spells
                discard();
                return;
            }

            // Keep position synced with player for server-side logic
            setPos(owner.position());
        }

        // The post-increment compares the old age, so the tick that brings age to 60 still sets
        // radius 0, and the entity is removed on the following tick.
        if (age++ >= duration) {
            discard();
            return;
        }

        // Update radius based on age and progress
        // Radius shrinks as age increases
        // Formula: max * (1 - progress)
        float progress = (float)age / duration;
        float currentRadius = maxRadius * (1.0f - progress);
        setRadius(currentRadius);
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        // Anti-magic effects cancel the charge outright.
        discard();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        // Only age and the fire flags persist; the radius is recomputed from age on the next tick.
        this.age = compound.getInt("Age");
        this.setIsSoulFire(compound.getBoolean("IsSoulFire"));
        this.setIsInfernalFire(compound.getBoolean("IsInfernalFire"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        compound.putInt("Age", this.age);
        compound.putBoolean("IsSoulFire", this.isSoulFire());
        compound.putBoolean("IsInfernalFire", this.isInfernalFire());
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return super.getAddEntityPacket(serverEntity);
    }
}

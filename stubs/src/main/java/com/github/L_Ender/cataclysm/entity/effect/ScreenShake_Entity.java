/* Stand-in for L_Ender's Cataclysm's ScreenShake_Entity: a marker entity that would shake nearby cameras for a while (the shake itself is only seen, so nothing moves). */
package com.github.L_Ender.cataclysm.entity.effect;

import com.github.L_Ender.cataclysm.init.ModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ScreenShake_Entity extends Entity {
    private float radius;
    private float magnitude;
    private int duration;
    private int fadeDuration;

    public ScreenShake_Entity(EntityType<? extends ScreenShake_Entity> type, Level level) {
        super(type, level);
    }

    public ScreenShake_Entity(Level level, Vec3 position, float radius, float magnitude, int duration, int fadeDuration) {
        this(ModEntities.SCREEN_SHAKE.get(), level);
        setPos(position.x, position.y, position.z);
        this.radius = radius;
        this.magnitude = magnitude;
        this.duration = duration;
        this.fadeDuration = fadeDuration;
    }

    /** Spawns a shake at a point (server side only). */
    public static void ScreenShake(Level level, Vec3 position, float radius, float magnitude, int duration, int fadeDuration) {
        if (!level.isClientSide) {
            level.addFreshEntity(new ScreenShake_Entity(level, position, radius, magnitude, duration, fadeDuration));
        }
    }

    /**
     * Nothing is synced here, so client copies keep zero radius, magnitude and duration; the mod
     * sends these to clients, which shake their own cameras.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        if (tickCount > duration + fadeDuration) {
            discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }
}

/* Stand-in for Iron's Spells 'n Spellbooks's TargetedAreaEntity: a marker circle (radius, colour) on the ground that lasts a set time. */
package io.redspace.ironsspellbooks.entity.spells.target_area;

import io.redspace.ironsspellbooks.registries.EntityRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class TargetedAreaEntity extends Entity {
    private float radius = 1f;
    private int color;
    private int duration;
    private boolean shouldFade;

    public TargetedAreaEntity(EntityType<? extends TargetedAreaEntity> entityType, Level level) {
        super(entityType, level);
    }

    /** A marker at center, added to the level. */
    public static TargetedAreaEntity createTargetAreaEntity(Level level, Vec3 center, float radius, int color) {
        TargetedAreaEntity entity = new TargetedAreaEntity(EntityRegistry.TARGET_AREA_ENTITY.get(), level);
        entity.setPos(center.x, center.y, center.z);
        entity.radius = radius;
        entity.color = color;
        level.addFreshEntity(entity);
        return entity;
    }

    public float getRadius() {
        return radius;
    }

    public int getColor() {
        return color;
    }

    /** Ticks the marker lasts; 0 keeps it until it is discarded. */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setShouldFade(boolean shouldFade) {
        this.shouldFade = shouldFade;
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && duration > 0 && tickCount > duration) {
            discard();
        }
    }

    /**
     * No synced data is defined here, so the radius and color set on the server never reach the
     * client, unlike the mod's entity, which syncs them for drawing.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        radius = tag.getFloat("Radius");
        color = tag.getInt("Color");
        duration = tag.getInt("Duration");
        shouldFade = tag.getBoolean("ShouldFade");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Radius", radius);
        tag.putInt("Color", color);
        tag.putInt("Duration", duration);
        tag.putBoolean("ShouldFade", shouldFade);
    }
}

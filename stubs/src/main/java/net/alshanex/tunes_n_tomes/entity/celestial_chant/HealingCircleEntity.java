/* Stand-in for Tunes 'n Tomes' HealingCircleEntity (the mod creates it by name): a circle that heals living entities inside its radius every second until its duration ends. */
package net.alshanex.tunes_n_tomes.entity.celestial_chant;

import java.util.UUID;

import net.alshanex.tunes_n_tomes.TunesNTomes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class HealingCircleEntity extends Entity {
    private int amplifier;
    private UUID ownerUUID;
    private int duration = 200;
    private float radius = 3.0F;
    private boolean circular;

    public HealingCircleEntity(EntityType<? extends HealingCircleEntity> type, Level level) {
        super(type, level);
    }

    public HealingCircleEntity(Level level, int amplifier, LivingEntity owner) {
        this(TunesNTomes.HEALING_CIRCLE.get(), level);
        this.amplifier = amplifier;
        setOwner(owner);
    }

    public void setOwner(LivingEntity owner) {
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /** Heals within a round area (horizontal distance) instead of the square box. */
    public void setCircular() {
        this.circular = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && tickCount % 20 == 0) {
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(radius, 1.0, radius))) {
                double dx = target.getX() - getX();
                double dz = target.getZ() - getZ();
                if (target.isAlive() && (!circular || dx * dx + dz * dz <= radius * radius)) {
                    target.heal(amplifier + 1.0F);
                }
            }
        }
        if (tickCount >= duration) {
            discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Amplifier", amplifier);
        tag.putInt("Duration", duration);
        tag.putFloat("Radius", radius);
        tag.putBoolean("Circular", circular);
        if (ownerUUID != null) {
            tag.putUUID("Owner", ownerUUID);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        amplifier = tag.getInt("Amplifier");
        duration = tag.getInt("Duration");
        radius = tag.getFloat("Radius");
        circular = tag.getBoolean("Circular");
        ownerUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
    }
}

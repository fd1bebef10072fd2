/* Stand-in for Legendary Monsters' CameraShakeEntity: a marker entity that would shake nearby cameras for a while (only seen, so nothing moves). */
package net.miauczel.legendary_monsters.entity.AnimatedMonster.Effect;

import net.miauczel.legendary_monsters.init.ModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class CameraShakeEntity extends Entity {
    private int duration;
    private int fadeDuration;

    public CameraShakeEntity(EntityType<? extends CameraShakeEntity> type, Level level) {
        super(type, level);
    }

    /** Spawns a shake at a point (server side only). */
    public static void cameraShake(Level level, Vec3 position, float radius, float magnitude, int duration, int fadeDuration) {
        // This stub ignores radius and magnitude and keeps only the two lengths, so the marker is
        // discarded once tickCount passes their sum (20 and 10 give tick 31).
        if (!level.isClientSide) {
            CameraShakeEntity shake = new CameraShakeEntity(ModEntities.CAMERA_SHAKE.get(), level);
            shake.setPos(position.x, position.y, position.z);
            shake.duration = duration;
            shake.fadeDuration = fadeDuration;
            level.addFreshEntity(shake);
        }
    }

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

/* Stand-in for L_Ender's Cataclysm's Scylla_Ceraunus_Entity: Scylla's anchor, an arrow tied to a controller (synced id in CONTROLLER_ID) with hook and grab states. */
package com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Scylla;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;

public class Scylla_Ceraunus_Entity extends AbstractArrow {
    private static final EntityDataAccessor<Integer> CONTROLLER_ID = SynchedEntityData.defineId(Scylla_Ceraunus_Entity.class, EntityDataSerializers.INT);
    private UUID controllerUUID;
    private boolean hookMode;
    private boolean grab;

    public Scylla_Ceraunus_Entity(EntityType<? extends Scylla_Ceraunus_Entity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(CONTROLLER_ID, -1);
    }

    public void setControllerUUID(UUID controllerUUID) {
        this.controllerUUID = controllerUUID;
    }

    /** The controlling entity: by UUID on the server, by the synced id otherwise. */
    public Entity getController() {
        if (controllerUUID != null && level() instanceof ServerLevel serverLevel) {
            return serverLevel.getEntity(controllerUUID);
        }
        int id = entityData.get(CONTROLLER_ID);
        return id < 0 ? null : level().getEntity(id);
    }

    public void setHookMode(boolean hookMode) {
        this.hookMode = hookMode;
    }

    public boolean getHookMode() {
        return hookMode;
    }

    public void setGrab(boolean grab) {
        this.grab = grab;
    }

    public boolean getGrab() {
        return grab;
    }

    public float getYrotOld() {
        return yRotO;
    }

    @Override
    public void tick() {
        Entity controller = getController();
        if (!level().isClientSide && controller != null) {
            entityData.set(CONTROLLER_ID, controller.getId());
        }
        super.tick();
    }

    @Override
    protected boolean tryPickup(Player player) {
        return false;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (controllerUUID != null) {
            tag.putUUID("Controller", controllerUUID);
        }
        tag.putBoolean("HookMode", hookMode);
        tag.putBoolean("Grab", grab);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        controllerUUID = tag.hasUUID("Controller") ? tag.getUUID("Controller") : null;
        hookMode = tag.getBoolean("HookMode");
        grab = tag.getBoolean("Grab");
    }
}

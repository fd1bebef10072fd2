/*
 * Visual-only entity that sits on a living target and plays a crystal animation, forming once and
 * then holding, while the target has the CRIMSON_ROOT effect. Server code calls attach, which
 * spawns a visual unless a live one bound to the same target is found near it. The target reaches
 * clients as a synced entity id. Each tick, on both sides, the visual copies the target's position
 * and body rotation. The server discards it once the target is missing, dead or no longer has the
 * effect.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModMobEffects;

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

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class BloodCrystalRootVisualEntity extends Entity implements GeoEntity {
    private static final RawAnimation ROOT_ANIMATION = RawAnimation.begin().thenPlay("form").thenLoop("hold");
    /**
     * Holds the target's runtime entity id, with -1 until it is set; nothing saves it.
     */
    private static final EntityDataAccessor<Integer> TARGET_ID = SynchedEntityData.defineId(BloodCrystalRootVisualEntity.class, EntityDataSerializers.INT);

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * No physics, no gravity and the zeroed velocity in followTarget leave the entity only where
     * followTarget puts it, and noCulling stops the renderer from skipping it based on its
     * bounding box.
     */
    public BloodCrystalRootVisualEntity(EntityType<? extends BloodCrystalRootVisualEntity> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
        this.noCulling = true;
        this.setNoGravity(true);
    }

    public BloodCrystalRootVisualEntity(Level level, LivingEntity target) {
        this(ModEntityTypes.BLOOD_CRYSTAL_ROOT_VISUAL.get(), level);
        setTarget(target);
        // Positioning at once puts the spawn packet at the target's location.
        followTarget(target);
    }

    public static void attach(ServerLevel level, LivingEntity target) {
        // Searches 3 blocks around the target for a live visual already bound to it. The flag is
        // true when one is found, and then nothing new is spawned.
        boolean alreadyAttached = !level.getEntitiesOfClass(BloodCrystalRootVisualEntity.class, target.getBoundingBox().inflate(3),
                visual -> visual.getTargetId() == target.getId() && visual.isAlive())
                .stream()
                .findFirst()
                .isEmpty();
        if (alreadyAttached) {
            return;
        }

        BloodCrystalRootVisualEntity root = new BloodCrystalRootVisualEntity(level, target);
        level.addFreshEntity(root);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(TARGET_ID, -1);
    }

    @Override
    public void tick() {
        super.tick();
        LivingEntity target = getTarget();
        // Following also runs on the client, so the visual tracks the target between server
        // updates.
        if (target != null && target.isAlive()) {
            followTarget(target);
        }

        if (level().isClientSide) {
            return;
        }

        // Removal happens only on the server; clients see it through the normal entity removal.
        if (target == null || !target.isAlive() || !target.hasEffect(ModMobEffects.CRIMSON_ROOT)) {
            this.discard();
        }
    }

    private void followTarget(LivingEntity target) {
        setPos(target.getX(), target.getY(), target.getZ());
        setYRot(target.yBodyRot);
        // The previous yaw is copied too, so rendering interpolates between the target's own two
        // rotations.
        yRotO = target.yBodyRotO;
        setDeltaMovement(Vec3.ZERO);
    }

    private void setTarget(LivingEntity target) {
        this.entityData.set(TARGET_ID, target.getId());
    }

    public int getTargetId() {
        return this.entityData.get(TARGET_ID);
    }

    @Nullable
    public LivingEntity getTarget() {
        // The id is resolved on each call, giving null when no living entity with that id is
        // loaded on this side.
        Entity target = level().getEntity(getTargetId());
        return target instanceof LivingEntity living ? living : null;
    }

    /**
     * Nothing is saved, so after loading TARGET_ID is back to -1 and the server discards the
     * visual once getTarget fails to find a living entity.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The single fixed animation plays form once, then loops hold for as long as the visual
        // exists.
        controllers.add(new AnimationController<>(this, "crystal_root", 0, state -> state.setAndContinue(ROOT_ANIMATION)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }
}

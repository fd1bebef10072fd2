/*
 * A short-lived visual entity that is placed at a point and turned to the caster's rotation,
 * carrying a distance and fire-variant flags to clients. The distance travels only in the spawn
 * packet through writeSpawnData and readSpawnData. The soul and infernal flags are synced entity
 * data and are also repeated in that packet. The entity is never saved and removes itself after
 * eight ticks.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModParticles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;

public class FireBlastVisualEntity extends Entity implements IEntityWithComplexSpawn {
   public static final int lifetime = 8;
   public float distance;
   private static final EntityDataAccessor<Boolean> DATA_IS_SOUL_FIRE;
   private static final EntityDataAccessor<Boolean> DATA_IS_INFERNAL_FIRE;

   public FireBlastVisualEntity(EntityType<?> entityType, Level level) {
      super(entityType, level);
   }

   public FireBlastVisualEntity(Level level, Vec3 position, Vec3 look, LivingEntity caster) {
      super(ModEntityTypes.FIRE_BLAST_VISUAL_ENTITY.get(), level);
      this.setPos(position);
      // The distance is the straight-line distance between the spawn position and the look point.
      this.distance = (float)position.distanceTo(look);
      this.setRot(caster.getYRot(), caster.getXRot());
   }

   protected void defineSynchedData(SynchedEntityData.Builder builder) {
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

   public void tick() {
      // Each side discards the entity on its own once tickCount passes 8.
      if (this.tickCount == 1) {
         if (this.level().isClientSide) {
            Vec3 forward = this.getForward();
            ParticleOptions flameParticle = ModParticles.FIRE_FLAME_ANIM.get();
            if (this.isSoulFire()) {
               flameParticle = ModParticles.SOUL_FIRE_FLAME_ANIM.get();
            } else if (this.isInfernalFire()) {
               flameParticle = ModParticles.INFERNAL_FIRE_FLAME_ANIM.get();
            }

            this.level().addParticle(flameParticle, this.getX(), this.getY(), this.getZ(), forward.x, forward.y, forward.z);
         }
      } else if (this.tickCount > 8) {
         this.discard();
      }

   }

   public Vec3 getForward() {
      return Vec3.directionFromRotation(this.getXRot(), this.getYRot());
   }

   /**
    * This is drawn regardless of camera distance.
    */
   public boolean shouldRender(double x, double y, double z) {
      return true;
   }

   /**
    * Because the entity is never saved, both NBT methods are left empty.
    */
   public boolean shouldBeSaved() {
      return false;
   }

   protected void readAdditionalSaveData(CompoundTag tag) {
   }

   protected void addAdditionalSaveData(CompoundTag tag) {
   }

   public void writeSpawnData(RegistryFriendlyByteBuf buffer) {
      // Distance is sent in tenths and truncated, so 7.35 arrives as 7.3. The field order here
      // must match readSpawnData.
      buffer.writeInt((int)(this.distance * 10.0F));
      buffer.writeBoolean(this.isSoulFire());
      buffer.writeBoolean(this.isInfernalFire());
   }

   public void readSpawnData(RegistryFriendlyByteBuf additionalData) {
      // Values are read back in exactly the order written: distance, then the soul flag, then the
      // infernal flag.
      this.distance = additionalData.readInt() / 10.0F;
      this.setIsSoulFire(additionalData.readBoolean());
      this.setIsInfernalFire(additionalData.readBoolean());
   }

   static {
      DATA_IS_SOUL_FIRE = SynchedEntityData.defineId(FireBlastVisualEntity.class, EntityDataSerializers.BOOLEAN);
      DATA_IS_INFERNAL_FIRE = SynchedEntityData.defineId(FireBlastVisualEntity.class, EntityDataSerializers.BOOLEAN);
   }
}

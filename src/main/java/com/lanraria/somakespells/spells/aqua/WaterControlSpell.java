/*
 * Implements a spell that summons a body of water in front of the caster. During the long cast,
 * the server emits splash and falling-water particles around the caster on every tick. When the
 * cast completes, controlled water the caster already owns nearby is discarded. A new entity is
 * then spawned with a level-based lifetime, damage equal to spell power, and a target point up to
 * 4.5 blocks along the caster's gaze. That target is pulled short of any block in the way before
 * the entity is told to follow it.
 */
package com.lanraria.somakespells.spells.aqua;

import com.lanraria.somakespells.entity.ControlledWaterEntity;
import com.lanraria.somakespells.registries.ModSchools;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class WaterControlSpell extends AbstractSpell {
   /**
    * Maximum reach in blocks from the caster's eyes to the water's target point. It is also
    * reported as the distance line in the spell info.
    */
   public static final double CONTROL_DISTANCE = 4.5;
   private static final int BASE_DURATION_TICKS = 120;
   private static final int DURATION_PER_LEVEL_TICKS = 20;
   /**
    * Distance in blocks the target is pulled back along the look direction from a hit block.
    */
   private static final double BLOCK_PUSHBACK = 0.6;
   private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "water_control");
   private final DefaultConfig defaultConfig;

   public WaterControlSpell() {
      this.defaultConfig = (new DefaultConfig()).setMinRarity(SpellRarity.COMMON)
         .setSchoolResource(ModSchools.AQUA.getId())
         .setMaxLevel(5)
         .setCooldownSeconds(12.0)
         .build();
      this.baseManaCost = 35;
      this.manaCostPerLevel = 5;
      this.baseSpellPower = 7;
      this.spellPowerPerLevel = 2;
      this.castTime = 20;
   }

   public CastType getCastType() {
      return CastType.LONG;
   }

   public DefaultConfig getDefaultConfig() {
      return this.defaultConfig;
   }

   public ResourceLocation getSpellResource() {
      return this.spellId;
   }

   public Optional<SoundEvent> getCastStartSound() {
      return Optional.of(SoundEvents.WATER_AMBIENT);
   }

   public Optional<SoundEvent> getCastFinishSound() {
      return Optional.of(SoundEvents.BUBBLE_COLUMN_UPWARDS_AMBIENT);
   }

   public AnimationHolder getCastStartAnimation() {
      return SpellAnimations.ANIMATION_LONG_CAST;
   }

   public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
      // Always allows the cast; no requirement is checked before it begins.
      return true;
   }

   public void onServerCastTick(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
      if (level instanceof ServerLevel serverLevel) {
         // Particles appear at 0.75 and 0.8 of the eye height above the caster's feet, with small
         // spreads, so they gather around the upper body while charging.
         serverLevel.sendParticles(ParticleTypes.SPLASH, caster.getX(), caster.getY() + caster.getEyeHeight() * 0.75D, caster.getZ(), 3, 0.1D, 0.12D, 0.1D, 0.01D);
         serverLevel.sendParticles(ParticleTypes.FALLING_WATER, caster.getX(), caster.getY() + caster.getEyeHeight() * 0.8D, caster.getZ(), 4, 0.12D, 0.12D, 0.12D, 0.0D);
      }

   }

   public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
      if (!level.isClientSide) {
         ControlledWaterEntity existingWater = this.findControlledWater(level, caster);
         // A recast replaces the caster's previous water. Only the first owned entity found within
         // 24 blocks is discarded, so water farther away is left in place.
         if (existingWater != null) {
            existingWater.discard();
         }

         ControlledWaterEntity controlledWater = new ControlledWaterEntity(level, caster);
         controlledWater.setLifetime(this.getDurationTicks(spellLevel));
         controlledWater.setDamage(this.getImpactDamage(spellLevel, caster));
         Vec3 targetPosition = this.computeControlPosition(level, caster);
         controlledWater.followTarget(targetPosition, caster);
         level.addFreshEntity(controlledWater);
      }

      super.onCast(level, spellLevel, caster, castSource, playerMagicData);
   }

   public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
      return List.of(
         Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(this.getImpactDamage(spellLevel, caster), 1)),
         Component.translatable("ui.irons_spellbooks.distance", Utils.stringTruncation(CONTROL_DISTANCE, 1)),
         Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(this.getDurationTicks(spellLevel), 1))
      );
   }

   private ControlledWaterEntity findControlledWater(Level level, LivingEntity caster) {
      List<ControlledWaterEntity> waters = level.getEntitiesOfClass(ControlledWaterEntity.class, caster.getBoundingBox().inflate(24.0D));

      for (ControlledWaterEntity water : waters) {
         if (water.isOwnedBy(caster)) {
            return water;
         }
      }

      return null;
   }

   private int getDurationTicks(int spellLevel) {
      // Level 1 gives 120 ticks (6 seconds), and each further level adds 20. Level 5 therefore
      // gives 120 + 4 × 20 = 200 ticks (10 seconds).
      return BASE_DURATION_TICKS + (spellLevel - 1) * DURATION_PER_LEVEL_TICKS;
   }

   private float getImpactDamage(int spellLevel, LivingEntity caster) {
      // Impact damage is the raw spell power, so a power of 9 deals 9.
      return this.getSpellPower(spellLevel, caster);
   }

   private Vec3 computeControlPosition(Level level, LivingEntity caster) {
      Vec3 eyePosition = caster.getEyePosition();
      Vec3 look = caster.getLookAngle().normalize();
      Vec3 maxTarget = eyePosition.add(look.scale(CONTROL_DISTANCE));
      // Fluid.NONE makes the ray pass through fluids, so only blocks can shorten the target.
      HitResult hitResult = Utils.raycastForBlock(level, eyePosition, maxTarget, ClipContext.Fluid.NONE);
      // The squared distance is compared with 4.5² = 20.25, which avoids a square root. A hit at
      // exactly full reach falls through to maxTarget.
      if (hitResult.getType() == HitResult.Type.BLOCK && hitResult.getLocation().distanceToSqr(eyePosition) < CONTROL_DISTANCE * CONTROL_DISTANCE) {
         // Pull the target back from the hit block so the water stays in front of it
         Vec3 blockHit = hitResult.getLocation();
         // Example: because look is normalized, a wall hit 3 blocks away puts the target 3 − 0.6 =
         // 2.4 blocks from the eyes.
         return blockHit.subtract(look.scale(BLOCK_PUSHBACK));
      } else {
         // Nothing blocks the ray within reach, so the target sits the full 4.5 blocks along the
         // gaze.
         return maxTarget;
      }
   }
}

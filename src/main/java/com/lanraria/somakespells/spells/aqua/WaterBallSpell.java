/*
 * Implements a charged water-ball spell. On each server tick of the long cast, it either spawns a
 * ball for the caster or refreshes the ball's damage and radius; the completed cast then launches
 * that ball. The chargingBalls map, keyed by caster UUID, is the only link between the tick phase
 * and the cast phase. findWaterBall accepts the tracked ball only while it is within 5 blocks of
 * the caster. Because damage and radius are reapplied every tick and again at launch, the ball
 * follows any change in the caster's spell power.
 */
package com.lanraria.somakespells.spells.aqua;

import com.lanraria.somakespells.entity.WaterBallEntity;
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class WaterBallSpell extends AbstractSpell {
   private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "water_ball");
   private final DefaultConfig defaultConfig;
   /**
    * Holds one charging ball per caster UUID, so casters charging at the same time keep separate
    * balls. A ball is added when it is spawned during the charge and removed when the cast
    * completes.
    */
   private final Map<UUID, WaterBallEntity> chargingBalls = new HashMap<>();

   public WaterBallSpell() {
      this.defaultConfig = (new DefaultConfig()).setMinRarity(SpellRarity.COMMON)
         .setSchoolResource(ModSchools.AQUA.getId())
         .setMaxLevel(5)
         .setCooldownSeconds(10.0)
         .build();
      this.baseManaCost = 50;
      this.manaCostPerLevel = 10;
      this.baseSpellPower = 1;
      this.spellPowerPerLevel = 1;
      // The charge lasts 40 ticks, which is two seconds at Minecraft's standard 20 ticks per
      // second.
      this.castTime = 40;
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

   public AnimationHolder getCastStartAnimation() {
      return SpellAnimations.CHARGE_ANIMATION;
   }

   public void onServerCastTick(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
      if (!level.isClientSide) {
         WaterBallEntity ball = this.findWaterBall(level, entity);
         // No tracked ball is near, so one is spawned and registered, and later ticks update it
         // instead of spawning more. If the old ball drifted beyond 5 blocks, the new one
         // overwrites its map entry.
         if (ball == null) {
            ball = new WaterBallEntity(level, entity, this.getDamage(spellLevel, entity), this.getRadius(spellLevel, entity));
            level.addFreshEntity(ball);
            this.chargingBalls.put(entity.getUUID(), ball);
         } else {
            ball.setDamage(this.getDamage(spellLevel, entity));
            ball.setRadius(this.getRadius(spellLevel, entity));
         }

      }
   }

   public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
      if (!level.isClientSide) {
         WaterBallEntity ball = this.findWaterBall(level, entity);
         // The entry is removed before launching, so this caster's next charge can no longer find
         // and update the launched ball.
         this.chargingBalls.remove(entity.getUUID());
         if (ball != null) {
            ball.setDamage(this.getDamage(spellLevel, entity));
            ball.setRadius(this.getRadius(spellLevel, entity));
            ball.launch(entity);
            level.playSound(null, entity.getX(), entity.getY(), entity.getZ(), SoundEvents.PLAYER_SPLASH_HIGH_SPEED, SoundSource.PLAYERS, 1.0F, 1.0F);
         } else {
            ball = new WaterBallEntity(level, entity, this.getDamage(spellLevel, entity), this.getRadius(spellLevel, entity));
            ball.launch(entity);
            level.addFreshEntity(ball);
         }
      }

      super.onCast(level, spellLevel, entity, castSource, playerMagicData);
   }

   /**
    * Returns this caster's charging water ball when it is within 5 blocks of the caster's bounding
    * box, or null when there is none; balls of other casters or already launched are ignored.
    */
   private WaterBallEntity findWaterBall(Level level, LivingEntity entity) {
      WaterBallEntity tracked = this.chargingBalls.get(entity.getUUID());
      // Only balls within 5 blocks of the caster's bounding box are scanned, and only the
      // identical tracked instance matches. With no tracked ball, tracked is null, so no list
      // element can equal it and the method returns null.
      List<WaterBallEntity> balls = level.getEntitiesOfClass(WaterBallEntity.class, entity.getBoundingBox().inflate(5.0));
      Iterator<WaterBallEntity> iterator = balls.iterator();

      while (iterator.hasNext()) {
         WaterBallEntity ball = iterator.next();
         if (ball == tracked) {
            return ball;
         }
      }

      return null;
   }

   public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
      return List.of(
         Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(this.getDamage(spellLevel, caster), 1)),
         Component.translatable("ui.irons_spellbooks.radius", Utils.stringTruncation(this.getRadius(spellLevel, caster), 1))
      );
   }

   private float getDamage(int spellLevel, LivingEntity entity) {
      // Example: with spell power 2, damage is 5 + 5 × 2 = 15.
      return 5.0F + 5.0F * this.getSpellPower(spellLevel, entity);
   }

   private float getRadius(int spellLevel, LivingEntity entity) {
      // Example: with spell power 2, the radius is 2 + 2 = 4.
      return 2.0F + this.getSpellPower(spellLevel, entity);
   }
}

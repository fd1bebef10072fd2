/*
 * Implements a quick water-spear spell. After a short long-cast charge, the server spawns a single
 * spear projectile at the caster, aimed along their look direction, with damage equal to spell
 * power. The trident throw sound marks the start of the cast and the riptide sound marks its end.
 * The same getDamage value feeds both the projectile and the damage line in the spell info.
 */
package com.lanraria.somakespells.spells.aqua;

import com.lanraria.somakespells.entity.SpellWaterSpearEntity;
import com.lanraria.somakespells.registries.ModEntityTypes;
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

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WaterSpearSpell extends AbstractSpell {
   private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "water_spear");
   private final DefaultConfig defaultConfig;

   public WaterSpearSpell() {
      this.defaultConfig = (new DefaultConfig()).setMinRarity(SpellRarity.COMMON)
         .setSchoolResource(ModSchools.AQUA.getId())
         .setMaxLevel(10)
         .setCooldownSeconds(1.5)
         .build();
      this.baseManaCost = 20;
      this.manaCostPerLevel = 5;
      this.baseSpellPower = 8;
      this.spellPowerPerLevel = 1;
      // A castTime of 10 ticks is a half-second charge. Together with the 1.5-second cooldown and
      // maximum level 10 above, the spell can be recast often.
      this.castTime = 10;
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
      // TRIDENT_THROW and TRIDENT_RIPTIDE_1 are holders, so value() unwraps the SoundEvent that
      // Optional.of needs.
      return Optional.of(SoundEvents.TRIDENT_THROW.value());
   }

   public Optional<SoundEvent> getCastFinishSound() {
      return Optional.of(SoundEvents.TRIDENT_RIPTIDE_1.value());
   }

   public AnimationHolder getCastStartAnimation() {
      return SpellAnimations.CHARGE_ANIMATION;
   }

   public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
      if (!level.isClientSide) {
         Vec3 look = entity.getLookAngle();
         // The spear starts at the caster's horizontal position, 0.1 below eye height, and takes
         // the look vector as its direction. Only the server spawns it, which prevents a duplicate
         // spear on the client.
         SpellWaterSpearEntity spear = new SpellWaterSpearEntity(ModEntityTypes.SPELL_WATER_SPEAR.get(), entity, entity.getX(), entity.getEyeY() - 0.1, entity.getZ(), look, this.getDamage(spellLevel, entity), level);
         level.addFreshEntity(spear);
      }

      super.onCast(level, spellLevel, entity, castSource, playerMagicData);
   }

   public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
      return List.of(
         Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(this.getDamage(spellLevel, caster), 1))
      );
   }

   private float getDamage(int spellLevel, LivingEntity entity) {
      // Damage is the spell power itself; for example, a power of 10 gives 10 damage, shown to one
      // decimal place in the info line.
      return this.getSpellPower(spellLevel, entity);
   }
}

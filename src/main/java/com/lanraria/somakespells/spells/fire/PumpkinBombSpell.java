/*
 * Registers a long-cast fire spell that throws a PumpkinBombEntity along the caster's view,
 * carrying a direct-hit damage, a splash damage, a splash radius and an effect duration. Both
 * damages come from spell power after FireElementContext's damage adjustment, with splash set at
 * one fifth of it. The radius draws on school power and the context's power bonus. The tooltip and
 * onCast share the same helpers, and each helper falls back to unadjusted values when the caster
 * is null.
 */
package com.lanraria.somakespells.spells.fire;

import com.lanraria.somakespells.entity.PumpkinBombEntity;
import com.lanraria.somakespells.util.FireElementContext;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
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

public class PumpkinBombSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "pumpkin_bomb");

    /**
     * Sets a rare minimum rarity, the fire school, five levels and a 5-second cooldown.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(5)
            .build();

    /**
     * Mana is 20 plus 10 per level, and power is 5 plus 1 per level.
     */
    public PumpkinBombSpell() {
        this.manaCostPerLevel = 10;
        this.baseManaCost = 20;
        this.baseSpellPower = 5;
        this.spellPowerPerLevel = 1;
        this.castTime = 30;
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return spellId;
    }

    /**
     * No sound plays when the cast starts; the snowball throw sound plays when it finishes.
     */
    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.empty();
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.SNOWBALL_THROW);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getInitialDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.aoe_damage", Utils.stringTruncation(getAoEDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.radius", Utils.stringTruncation(getRadius(caster), 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        FireElementContext fireContext = FireElementContext.resolveForSpell(caster, this);
        // The duration grows by 60 per level with no clamp: level 1 gives 260 and level 5 gives
        // 500.
        int effectDuration = 200 + spellLevel * 60;

        PumpkinBombEntity projectile = new PumpkinBombEntity(level, caster);
        projectile.setDamage(getInitialDamage(spellLevel, caster), getAoEDamage(spellLevel, caster));
        projectile.setRadius(getRadius(caster));
        projectile.setEffectDuration(effectDuration);
        projectile.setIsSoulFire(fireContext.isSoulFire());
        projectile.setIsInfernalFire(fireContext.isInfernalFire());

        // The bomb launches from the caster's pitch and yaw with no extra offset, at speed 1.5 and
        // inaccuracy 1.0. This happens only after the damage, radius and fire flags are set, and
        // before it joins the level.
        projectile.shootFromRotation(caster, caster.getXRot(), caster.getYRot(), 0f, 1.5f, 1.0f);
        level.addFreshEntity(projectile);

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getInitialDamage(int spellLevel, LivingEntity caster) {
        float rawDamage = getSpellPower(spellLevel, caster);
        if (caster == null) {
            return rawDamage;
        }
        return FireElementContext.resolveForSpell(caster, this).applySupportedDamage(rawDamage, caster);
    }

    /**
     * Splash damage is 20% of the adjusted direct damage, so a direct hit of 10 pairs with 2.0
     * splash.
     */
    private float getAoEDamage(int spellLevel, LivingEntity caster) {
        float rawDamage = getSpellPower(spellLevel, caster);
        if (caster == null) {
            return rawDamage * 0.2f;
        }
        return FireElementContext.resolveForSpell(caster, this).applySupportedDamage(rawDamage, caster) * 0.2f;
    }

    /**
     * Unlike the vortex radius, this value is not clamped. School power 1 with a bonus of 0 gives
     * 3.0, a bonus of 10 raises it to 5.0, and school power 0 with no bonus gives 0. A null caster
     * returns 3.0.
     */
    private float getRadius(LivingEntity caster) {
        if (caster == null) {
            return 3.0f;
        }
        float schoolPower = this.getSchoolType().getPowerFor(caster);
        float spellPower = FireElementContext.resolveForSpell(caster, this).getSpellPowerBonus(caster);
        return 3.0f * schoolPower + spellPower / 5.0f;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_CHARGED_CAST;
    }
}

/*
 * Defines a charged fire spell that spawns one IncineratorJudgmentEntity on the server, carrying
 * the final damage and the fire mode. Both values come from a FireElementContext resolved for the
 * caster and this spell. getDamage follows the same path for the tooltip, so the shown number
 * matches the cast while the caster's context stays the same. Spell power from the constructor's
 * numbers is the damage before the context adjusts it.
 */
package com.lanraria.somakespells.spells.fire;

import com.lanraria.somakespells.entity.IncineratorJudgmentEntity;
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

/**
 * Charged fire spell that summons an IncineratorJudgmentEntity: five swords rise behind the
 * caster and plunge onto the point it aims at. The entity picks its own target point; this spell
 * only passes the context-adjusted damage and the fire variant.
 */
public class IncineratorJudgmentSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "incinerator_judgment");

    /**
     * Sets a legendary minimum rarity and a 25 second cooldown. The level cap of 5 bounds the
     * spellLevel used in onCast and getDamage.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.LEGENDARY)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(25.0)
            .build();

    /**
     * Spell power here is the entity's damage before the fire context adjusts it.
     */
    public IncineratorJudgmentSpell() {
        this.manaCostPerLevel = 20;
        this.baseManaCost = 80;
        this.baseSpellPower = 20;
        this.spellPowerPerLevel = 5;
        // Twenty ticks, one second, of charging before this LONG cast finishes and onCast runs.
        this.castTime = 20;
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

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.FIRECHARGE_USE);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_RAISED_HAND;
    }

    @Override
    public AnimationHolder getCastFinishAnimation() {
        return SpellAnimations.ANIMATION_INSTANT_CAST;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // The entity is added only on the logical server; the client run still reaches the
        // superclass call below.
        if (!level.isClientSide) {
            // Resolved once, so the damage and the mode passed to the entity come from the same
            // context.
            FireElementContext context = FireElementContext.resolveForSpell(caster, this);
            float damage = context.applySupportedDamage(getSpellPower(spellLevel, caster), caster);
            // The mode travels as its enum ordinal, so reordering the mode constants changes which
            // mode the entity sees.
            level.addFreshEntity(new IncineratorJudgmentEntity(level, caster, damage, context.mode().ordinal()));
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * Tooltip damage: spell power, adjusted by the caster's fire context. With a null caster there
     * is no context to resolve, so raw spell power is shown.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        float power = getSpellPower(spellLevel, caster);
        if (caster == null) {
            return power;
        }
        return FireElementContext.resolveForSpell(caster, this).applySupportedDamage(power, caster);
    }
}

/*
 * Grants the caster the Blood Cut effect on an instant cast. onCast adds the effect for spell
 * power seconds at amplifier spellLevel - 1. The tooltip shows the damage share that
 * BloodCutEffect computes for that same amplifier, and the duration.
 */
package com.lanraria.somakespells.spells.blood;

import com.lanraria.somakespells.effect.blood.BloodCutEffect;
import com.lanraria.somakespells.registries.ModMobEffects;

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
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Instant blood self-buff: gives the caster Blood Cut for spell power seconds at amplifier
 * spellLevel - 1. BloodCutEffect then adds a blood hit to the bearer's non-spell hits, with this
 * spell's damage source.
 */
public class BloodCutSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "blood_cut");

    /**
     * Rare, blood school from the library's SchoolRegistry, max level 5 and a 60 second cooldown.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(60.0)
            .build();

    /**
     * castTime 0 suits the INSTANT cast type; the other fields set base and per-level mana and
     * spell power.
     */
    public BloodCutSpell() {
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 20;
        this.spellPowerPerLevel = 5;
        this.castTime = 0;
        this.baseManaCost = 50;
    }

    @Override
    public CastType getCastType() {
        return CastType.INSTANT;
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
        return Optional.of(SoundRegistry.HEARTSTOP_CAST.get());
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // getDamageModifier gets spellLevel - 1, the amplifier onCast applies, so the shown
        // percent matches the effect; the fraction is multiplied by 100 and truncated to a whole
        // number.
        return List.of(
                Component.translatable("ui.irons_spellbooks.percent_damage", Utils.stringTruncation(BloodCutEffect.getDamageModifier(spellLevel - 1, caster) * 100.0F, 0)),
                Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getSpellPower(spellLevel, caster) * 20.0F, 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // Spell power in seconds converted to ticks and truncated by the int cast, so power 30
        // gives 600 ticks. There is no isClientSide check; this runs on each side that calls
        // onCast.
        int duration = (int) (getSpellPower(spellLevel, entity) * 20);
        // Level 1 applies amplifier 0; ambient is false, particles are hidden and the icon is
        // shown.
        entity.addEffect(new MobEffectInstance(ModMobEffects.BLOOD_CUT, duration, spellLevel - 1, false, false, true));

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }
}

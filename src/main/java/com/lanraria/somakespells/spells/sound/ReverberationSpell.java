/*
 * Describes an instant sound self-buff to the Iron's Spellbooks framework. It uses the school and
 * cast sound from TunesCompat, and the same cost and power numbers as the other elemental
 * self-buffs. On cast, only the server passes the caster, the level, the REVERBERATION effect and
 * the SOUND charge to ElementalChargeActivation, and then the base onCast runs on both sides.
 * getUniqueInfo shows the duration from spell power. It shows the bonus line only when TunesCompat
 * provides the melody spell power attribute.
 */
package com.lanraria.somakespells.spells.sound;

import com.lanraria.somakespells.compat.TunesCompat;
import com.lanraria.somakespells.effect.sound.ReverberationEffect;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.util.ElementalChargeActivation;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Instant sound self-buff: an elemental charge gives the caster Reverberation for spell power
 * seconds at amplifier spellLevel - 1.
 */
public class ReverberationSpell extends AbstractSpell {
    /**
     * Id in the somakespells namespace that getSpellResource returns.
     */
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "reverberation");

    /**
     * Calls TunesCompat.schoolOrEvocation once, when each instance is constructed, and keeps the
     * result in the config. The spell is rare, stops at level 5 and has a 60-second cooldown.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(TunesCompat.schoolOrEvocation())
            .setMaxLevel(5)
            .setCooldownSeconds(60.0)
            .build();

    /**
     * A mana cost of 50 with a 10-per-level step, and a spell power of 20 with a 5-per-level step.
     * Spell power sets the effect's length in seconds.
     */
    public ReverberationSpell() {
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
        return TunesCompat.getHarpWaveSound();
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }

    /**
     * A mutable list because the second line is optional, so the tooltip has one or two entries.
     */
    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        List<MutableComponent> info = new ArrayList<>();
        // A spell power of 20 times 20 ticks per second is 400 ticks, shown to one decimal.
        info.add(Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getSpellPower(spellLevel, caster) * 20.0F, 1)));
        // Adds the bonus line only when TunesCompat yields a melody spell power attribute.
        // Otherwise the duration line stands alone. The percentage is the per-level fraction times
        // the level times 100, with no decimals.
        TunesCompat.getMelodySpellPowerAttribute().ifPresent(attribute -> info.add(Component.translatable("attribute.modifier.plus.1", Utils.stringTruncation(ReverberationEffect.SOUND_SPELL_POWER_PER_LEVEL * spellLevel * 100.0F, 0), Component.translatable(attribute.value().getDescriptionId()))));
        return info;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // The activation runs only on the logical server, and the client skips it.
        if (!level.isClientSide) {
            ElementalChargeActivation.activate(level, this, spellLevel, entity, ModMobEffects.REVERBERATION, ElementalChargeActivation.SOUND);
        }

        // Runs after the activation on the server, and alone on the client.
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }
}

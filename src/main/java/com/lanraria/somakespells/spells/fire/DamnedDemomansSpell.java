/*
 * Defines an instant fire spell whose whole cast is putting one timed mob effect on the caster.
 * What happens while that effect runs is left to the effect. The constructor sets the numbers
 * AbstractSpell turns into mana cost and spell power. getUniqueInfo rebuilds the tooltip figures
 * from the effect's damage constant and the level. onCast converts spell power from seconds to
 * ticks before handing off to the superclass.
 */
package com.lanraria.somakespells.spells.fire;

import com.lanraria.somakespells.effect.fire.DamnedDemomansEffect;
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

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Instant fire self-effect: gives the caster Damned Demomans for spell power seconds at amplifier
 * spellLevel - 1. DamnedDemomansHandler explodes the bearer when the effect runs out or its health
 * falls to the threshold.
 */
public class DamnedDemomansSpell extends AbstractSpell {
    /**
     * Returned by getSpellResource, so this is the key the spell is identified by.
     */
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "damned_demomans");

    /**
     * Built once per instance; the level cap of 5 means the amplifier handed out in onCast runs
     * from 0 to 4.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(60.0)
            .build();

    /**
     * Spell power, base 20 plus 5 per level, is read as the effect length in seconds in both
     * getUniqueInfo and onCast.
     */
    public DamnedDemomansSpell() {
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
        return Optional.of(SoundEvents.BLAZE_SHOOT);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }

    /**
     * Damage and radius are the ones DamnedDemomansHandler gives the burst at amplifier
     * spellLevel - 1, before the fire element bonus.
     */
    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Damage is linear in level and in the caster's power multiplier, and ignores spell power.
        // The radius grows one block per level from 3, so level 4 shows 6.0. The duration is spell
        // power seconds times 20 ticks, formatted by timeFromTicks.
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(spellLevel * DamnedDemomansEffect.DAMAGE_PER_LEVEL * getEntityPowerMultiplier(caster), 1)),
                Component.translatable("ui.irons_spellbooks.radius", Utils.stringTruncation(3.0F + (spellLevel - 1), 1)),
                Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getSpellPower(spellLevel, caster) * 20.0F, 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // Seconds to ticks, truncated toward zero: spell power 22.5 gives 450 ticks, and 22.37
        // gives 447.
        int duration = (int) (getSpellPower(spellLevel, entity) * 20);
        // Level 1 maps to amplifier 0. The flags turn off the ambient style and the particles but
        // keep the HUD icon.
        entity.addEffect(new MobEffectInstance(ModMobEffects.DAMNED_DEMOMANS, duration, spellLevel - 1, false, false, true));

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }
}

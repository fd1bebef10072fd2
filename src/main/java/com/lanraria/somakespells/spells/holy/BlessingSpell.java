/*
 * Defines an instant holy buff spell whose cast only forwards to ElementalChargeActivation with
 * the Blessed effect and the HOLY element, on the server side alone. Spell power, set up in the
 * constructor, decides how long the buff is listed as lasting. The two attribute bonuses in the
 * tooltip come from per-level constants on BlessedEffect times the level. Nothing besides the
 * superclass call happens on the client.
 */
package com.lanraria.somakespells.spells.holy;

import com.lanraria.somakespells.effect.holy.BlessedEffect;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.util.ElementalChargeActivation;

import dev.shadowsoffire.apothic_attributes.api.ALObjects;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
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
 * Instant holy self-buff: an elemental charge gives the caster Blessed for spell power seconds at
 * amplifier spellLevel - 1.
 */
public class BlessingSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "blessing");

    /**
     * The level cap of 5 bounds the level multiplied into both tooltip bonuses.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(SchoolRegistry.HOLY_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(60.0)
            .build();

    /**
     * Spell power is the buff length in seconds, as shown by getUniqueInfo.
     */
    public BlessingSpell() {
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
        return Optional.of(SoundEvents.BEACON_POWER_SELECT);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // plus.1 is vanilla's percentage modifier line, so each per-level fraction is scaled by
        // 100; a fraction of 0.05 at level 3 would show as +15. Both bonuses are linear in level
        // and ignore spell power, which only sets the duration. The healing attribute comes from
        // Apothic Attributes, not from Iron's Spellbooks.
        return List.of(
                Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getSpellPower(spellLevel, caster) * 20.0F, 1)),
                Component.translatable("attribute.modifier.plus.1", Utils.stringTruncation(BlessedEffect.HOLY_SPELL_POWER_PER_LEVEL * spellLevel * 100.0F, 0), Component.translatable(AttributeRegistry.HOLY_SPELL_POWER.value().getDescriptionId())),
                Component.translatable("attribute.modifier.plus.1", Utils.stringTruncation(BlessedEffect.HEALING_RECEIVED_PER_LEVEL * spellLevel * 100.0F, 0), Component.translatable(ALObjects.Attributes.HEALING_RECEIVED.value().getDescriptionId()))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        if (!level.isClientSide) {
            // Server only; the effect, element and level are forwarded unchanged, and the client
            // side skips to the superclass call.
            ElementalChargeActivation.activate(level, this, spellLevel, entity, ModMobEffects.BLESSED, ElementalChargeActivation.HOLY);
        }

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }
}

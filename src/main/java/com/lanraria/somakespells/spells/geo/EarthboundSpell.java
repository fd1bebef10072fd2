/*
 * Defines an instant buff spell whose server-side cast hands this spell, its level, the caster,
 * the Earthbound effect and the GEO element to ElementalChargeActivation, which applies it. The
 * school is chosen once per instance from whether the Geomancy mod is loaded. The config built
 * right after takes that choice. getUniqueInfo shows a duration from spell power and an armor
 * bonus from the effect's per-level constant.
 */
package com.lanraria.somakespells.spells.geo;

import com.lanraria.somakespells.effect.geo.EarthboundEffect;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.util.ElementalChargeActivation;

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
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

/**
 * Instant geo self-buff: an elemental charge gives the caster Earthbound for spell power seconds
 * at amplifier spellLevel - 1. Without Geomancy the spell falls back to the nature school.
 */
public class EarthboundSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "earthbound");
    /**
     * Field initializers run top to bottom, so this is set before defaultConfig reads it. Moving
     * it below defaultConfig would be an illegal forward reference.
     */
    private final ResourceLocation geoSchool = ModList.get().isLoaded("gtbcs_geomancy_plus")
            ? ResourceLocation.fromNamespaceAndPath("gtbcs_geomancy_plus", "geo")
            : SchoolRegistry.NATURE_RESOURCE;

    /**
     * The school given here is whichever geoSchool resolved to when the instance was built.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(geoSchool)
            .setMaxLevel(5)
            .setCooldownSeconds(60.0)
            .build();

    /**
     * Spell power is read as the effect length in seconds by getUniqueInfo.
     */
    public EarthboundSpell() {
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
        return Optional.of(SoundEvents.ANVIL_LAND);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Armor uses vanilla's additive modifier line with no decimals: ARMOR_PER_LEVEL times the
        // level, independent of spell power. The duration is spell power seconds turned into
        // ticks.
        return List.of(
                Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getSpellPower(spellLevel, caster) * 20.0F, 1)),
                Component.translatable("attribute.modifier.plus.0", Utils.stringTruncation(EarthboundEffect.ARMOR_PER_LEVEL * spellLevel, 0), Component.translatable(Attributes.ARMOR.value().getDescriptionId()))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // Activation runs only on the server; the client side goes straight to the superclass
        // call.
        if (!level.isClientSide) {
            ElementalChargeActivation.activate(level, this, spellLevel, entity, ModMobEffects.EARTHBOUND, ElementalChargeActivation.GEO);
        }

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }
}

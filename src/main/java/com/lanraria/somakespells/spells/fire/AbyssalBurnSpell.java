/*
 * Defines a long-cast fire spell. On the server, onCast resolves the caster's FireElementContext
 * once. It adjusts the spell power through that context and spawns an AbyssalBurnEntity with the
 * adjusted damage and the context's fire mode. The tooltip runs the same damage calculation
 * through getDamage and takes its distance from the entity's strike constants, so it reflects what
 * the entity will do.
 */
package com.lanraria.somakespells.spells.fire;

import com.lanraria.somakespells.entity.AbyssalBurnEntity;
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
 * Charged fire spell that lays an AbyssalBurnEntity at the caster's feet, facing the caster's yaw.
 * The carrier then places a line of AbyssalStrikeEntity explosions ahead, in the fire variant the
 * caster's FireElementContext resolves to.
 */
public class AbyssalBurnSpell extends AbstractSpell {
    /**
     * Registry id under the somakespells namespace. It must match the registered and translated
     * spell id.
     */
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "abyssal_burn");

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(15.0)
            .build();

    /**
     * Base damage is spell power, 10 plus 3 per level, before the fire context adjusts it.
     * castTime is a 20-tick charge.
     */
    public AbyssalBurnSpell() {
        this.manaCostPerLevel = 20;
        this.baseManaCost = 60;
        this.baseSpellPower = 10;
        this.spellPowerPerLevel = 3;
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
        return SpellAnimations.ANIMATION_CHARGED_CAST;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Distance is the strike count times the spacing between strikes, both read from
        // AbyssalBurnEntity. Changing either constant there changes the tooltip too.
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.distance",
                        Utils.stringTruncation(AbyssalBurnEntity.MAX_STRIKES * AbyssalBurnEntity.DISTANCE_PER_STRIKE, 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        if (!level.isClientSide) {
            // The context is resolved once per cast, so the damage and the mode passed below come
            // from the same resolution.
            FireElementContext context = FireElementContext.resolveForSpell(caster, this);
            float damage = context.applySupportedDamage(getSpellPower(spellLevel, caster), caster);
            // The mode is passed as its enum ordinal. The number the entity receives depends on
            // the declaration order of the mode's constants.
            level.addFreshEntity(new AbyssalBurnEntity(level, caster, damage, context.mode().ordinal()));
        }

        // Base cast handling runs on both sides after the carrier is spawned.
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * Tooltip damage: with no caster it returns raw spell power. Otherwise it applies the same
     * context adjustment onCast uses.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        float power = getSpellPower(spellLevel, caster);
        if (caster == null) {
            return power;
        }
        return FireElementContext.resolveForSpell(caster, this).applySupportedDamage(power, caster);
    }
}

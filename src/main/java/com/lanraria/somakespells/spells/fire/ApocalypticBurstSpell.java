/*
 * Defines a fire spell that works in two phases. When the cast starts, onServerPreCast spawns an
 * ApocalypticBurstChargeEntity around the caster. When the cast completes, onCast spawns an
 * ApocalypticBurstEntity with context-adjusted damage and MAX_RADIUS, then plays an explosion.
 * Each phase resolves the caster's FireElementContext separately and copies its soul and infernal
 * flags onto its entity, so both entities show the same fire variant. The tooltip damage uses that
 * same context adjustment.
 */
package com.lanraria.somakespells.spells.fire;

import com.lanraria.somakespells.entity.ApocalypticBurstChargeEntity;
import com.lanraria.somakespells.entity.ApocalypticBurstEntity;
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
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Long-cast fire spell. While the caster charges, an ApocalypticBurstChargeEntity shrinks around
 * them (it removes itself once the cast stops); when the cast completes an ApocalypticBurstEntity
 * ring expands from the caster, damaging and knocking back everything it crosses.
 */
public class ApocalypticBurstSpell extends AbstractSpell {
    /**
     * Matches the charge entity's starting radius, so the ring bursts out to where the charge began.
     */
    private static final float MAX_RADIUS = 5.0f;

    /**
     * Registry id under the somakespells namespace. It must match the registered and translated
     * spell id.
     */
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "apocalyptic_burst");

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(20)
            .build();

    /**
     * The 60-tick cast matches the charge entity's 60-tick shrink.
     */
    public ApocalypticBurstSpell() {
        // Damage is spell power, 15 plus 3 per level, before the fire context adjusts it. At 60
        // ticks, castTime is three seconds of charging.
        this.manaCostPerLevel = 20;
        this.baseManaCost = 60;
        this.baseSpellPower = 15;
        this.spellPowerPerLevel = 3;
        this.castTime = 60;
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
        return Optional.of(SoundEvents.BLAZE_SHOOT);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_RAISED_HAND;
    }

    @Override
    public AnimationHolder getCastFinishAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.radius", Utils.stringTruncation(MAX_RADIUS, 1))
        );
    }

    /**
     * Server-side hook at the start of the cast. That is why there is no isClientSide check here,
     * unlike in onCast.
     */
    @Override
    public void onServerPreCast(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        FireElementContext context = FireElementContext.resolveForSpell(entity, this);
        ApocalypticBurstChargeEntity charge = new ApocalypticBurstChargeEntity(level, entity);
        // The charge entity takes the soul and infernal flags from the same context the burst will
        // use, so the charge shows the variant that is about to burst.
        charge.setIsSoulFire(context.isSoulFire());
        charge.setIsInfernalFire(context.isInfernalFire());
        level.addFreshEntity(charge);

        // Base pre-cast handling runs after the charge entity is in the world.
        super.onServerPreCast(level, spellLevel, entity, playerMagicData);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // The burst is spawned only on the server. The client runs only the base cast handling.
        if (!level.isClientSide) {
            FireElementContext context = FireElementContext.resolveForSpell(caster, this);
            ApocalypticBurstEntity burst = new ApocalypticBurstEntity(level, caster,
                    context.applySupportedDamage(getSpellPower(spellLevel, caster), caster));
            // Sets how far the ring expands. It is the same constant the tooltip shows as the
            // radius.
            burst.setMaxRadius(MAX_RADIUS);
            burst.setIsSoulFire(context.isSoulFire());
            burst.setIsInfernalFire(context.isInfernalFire());
            level.addFreshEntity(burst);
            // A null player plays the sound to every nearby player, the caster included. Volume
            // 3.0 carries it further than a normal sound, and pitch 0.8 deepens it.
            level.playSound(null, caster.getX(), caster.getY(), caster.getZ(), SoundEvents.GENERIC_EXPLODE,
                    SoundSource.PLAYERS, 3.0f, 0.8f);
        }

        // Base cast handling runs on both sides after the burst.
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * Tooltip damage: without a caster it shows raw spell power. With one, it applies the same
     * context adjustment as onCast.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        float power = getSpellPower(spellLevel, caster);
        if (caster == null) {
            return power;
        }
        return FireElementContext.resolveForSpell(caster, this).applySupportedDamage(power, caster);
    }
}

/*
 * Grants two effects at once on an instant cast. On the server, ElementalChargeActivation applies
 * Storm Aura with the aqua charge, and a Lightning Field effect is then added directly for
 * getDuration ticks at amplifier spellLevel - 1. The tooltip shows that duration, the per-pulse
 * damage the field deals at this level and the field's radius.
 */
package com.lanraria.somakespells.spells.aqua;

import com.lanraria.somakespells.effect.lightning.LightningFieldEffect;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModSchools;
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
 * Instant aqua aura: an elemental charge marks the caster with Storm Aura, and for the same time
 * the caster carries a Lightning Field that zaps and stuns everything around it.
 */
public class StormAuraSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "storm_aura");
    private final DefaultConfig defaultConfig;

    /**
     * Rare, aqua school, max level 5 and a 60 second cooldown; castTime 0 matches the INSTANT cast
     * type.
     */
    public StormAuraSpell() {
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.RARE)
                .setSchoolResource(ModSchools.AQUA.getId())
                .setMaxLevel(5)
                .setCooldownSeconds(60)
                .build();

        this.baseManaCost = 50;
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 20;
        this.spellPowerPerLevel = 5;
        this.castTime = 0;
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
        return Optional.of(SoundEvents.TRIDENT_THUNDER.value());
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // Effects are added only on the server; super.onCast still runs on both sides.
        if (!level.isClientSide) {
            // The charge helper takes this spell, the level and the aqua charge; the Lightning
            // Field line after it uses its own getDuration rather than anything the helper
            // returns.
            ElementalChargeActivation.activate(level, this, spellLevel, entity, ModMobEffects.STORM_AURA, ElementalChargeActivation.AQUA);
            // Level 3 gives amplifier 2, and spell power 35 gives a 700 tick field; ambient is
            // false, particles are hidden and the icon is shown.
            entity.addEffect(new MobEffectInstance(ModMobEffects.LIGHTNING_FIELD, getDuration(spellLevel, entity), spellLevel - 1, false, false, true));
        }

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity entity) {
        // At level 3 the field's amplifier is 2, so (2 + 1) * 2 = 6, which equals spellLevel * 2;
        // the radius is read straight from LightningFieldEffect, so the tooltip follows that
        // constant.
        return List.of(
            Component.translatable("ui.irons_spellbooks.effect_length",
                Utils.timeFromTicks(getDuration(spellLevel, entity), 1)),
            // Lightning Field deals (amplifier + 1) * 2 every pulse, and the amplifier is level - 1.
            Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(spellLevel * 2, 1)),
            Component.translatable("ui.irons_spellbooks.radius", Utils.stringTruncation(LightningFieldEffect.RADIUS, 1))
        );
    }

    /**
     * The same duration the elemental charge gives Storm Aura: spell power in seconds.
     */
    private int getDuration(int spellLevel, LivingEntity caster) {
        // The int cast truncates: power 22.5 gives 450 ticks, and 22.54 gives 450.8, which becomes
        // 450.
        return (int) (getSpellPower(spellLevel, caster) * 20.0F);
    }
}

/*
 * Channels a long cast that puts the effect registered under TunesCompat.SLEEPY_EFFECT_ID on one
 * living target and releases musical particles at its eyes. checkPreCastConditions finds the
 * target before the cast. onCast then reads that target back from the caster's MagicData as
 * TargetEntityCastData, so nothing is applied unless that data is present. getDuration sets both
 * the effect length and the time shown in the tooltip.
 */
package com.lanraria.somakespells.spells.sound;

import com.lanraria.somakespells.compat.TunesCompat;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SlumberMelodySpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "slumber_melody");
    private final DefaultConfig defaultConfig;

    public SlumberMelodySpell() {
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 10;
        this.spellPowerPerLevel = 2;
        // 40 ticks is the channel length for the LONG cast type, two seconds at 20 ticks per
        // second.
        this.castTime = 40;
        this.baseManaCost = 25;

        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.COMMON)
                .setSchoolResource(TunesCompat.schoolOrEvocation())
                .setMaxLevel(5)
                .setCooldownSeconds(15)
                .build();
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Converts the same tick count that onCast uses for the effect into time text with one
        // decimal.
        return List.of(Component.translatable("ui.irons_spellbooks.effect_length",
                Utils.timeFromTicks(getDuration(spellLevel, caster), 1)));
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
        return TunesCompat.getHarpWaveSound();
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        // Delegates target search to the library helper with a range of 32. The target it records
        // is what onCast expects to find as TargetEntityCastData.
        return Utils.preCastTargetHelper(level, entity, playerMagicData, this, 32, .35f);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // If the cast data is of another kind, or the target resolves to null, nothing is applied,
        // but super.onCast still runs.
        if (playerMagicData.getAdditionalCastData() instanceof TargetEntityCastData targetData) {
            LivingEntity targetEntity = targetData.getTarget((ServerLevel) level);
            if (targetEntity != null) {
                // The effect is looked up by id at cast time. If the registry has no such entry,
                // no effect is added, but the particles still appear.
                Optional<Holder.Reference<MobEffect>> effect =
                        BuiltInRegistries.MOB_EFFECT.getHolder(TunesCompat.SLEEPY_EFFECT_ID);
                if (effect.isPresent()) {
                    // Amplifier 0, not ambient, with particles and icon shown. The duration uses
                    // the caster's spell level, not anything about the target.
                    targetEntity.addEffect(new MobEffectInstance(effect.get(), getDuration(spellLevel, entity), 0, false, true, true));
                }
                if (level instanceof ServerLevel serverLevel) {
                    // Ten particles with a 0.5 spread on each axis and a speed of 0.1, centred at
                    // the target's eye height.
                    serverLevel.sendParticles(TunesCompat.getMusicalParticle(),
                            targetEntity.getX(), targetEntity.getY() + targetEntity.getEyeHeight(), targetEntity.getZ(),
                            10, 0.5, 0.5, 0.5, 0.1);
                }
            }
        }
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    private int getDuration(int spellLevel, LivingEntity entity) {
        // Grows linearly with level: level 1 gives 140 ticks (7 s) and level 5 gives 300 ticks (15
        // s), matching the 15 second cooldown at maximum level.
        return 100 + spellLevel * 40;
    }
}

/*
 * Grants the caster Rose's Secret on an instant cast. onCast adds the effect for spell power
 * seconds at amplifier spellLevel - 1, and the tooltip shows only that duration. allowLooting and
 * allowCrafting both return false, so the spell reports itself as neither lootable nor craftable.
 */
package com.lanraria.somakespells.spells.blood;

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
 * Instant blood self-effect: gives the caster Rose's Secret, under which RoseSecretHandler cancels
 * all incoming damage, for spell power seconds. Bound to the Withered Rose Staff, which holds it
 * at level 5.
 */
public class RoseSecretSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "rose_secret");

    /**
     * Epic, blood school, max level 5 and a 60 second cooldown.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(60.0)
            .build();

    /**
     * Spell power starts at 1 and rises by 1 per level, against 20 and 5 for Blood Cut, so this
     * effect's duration in seconds is far shorter.
     */
    public RoseSecretSpell() {
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 1;
        this.spellPowerPerLevel = 1;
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

    /**
     * Exclusive to the Withered Rose Staff: never looted or crafted.
     */
    @Override
    public boolean allowLooting() {
        return false;
    }

    @Override
    public boolean allowCrafting() {
        return false;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Power 5 shows 100 ticks, which is 5 seconds; onCast uses the same figure as the effect's
        // duration.
        return List.of(Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getSpellPower(spellLevel, caster) * 20.0F, 1)));
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // The int cast truncates any fraction of a tick. There is no isClientSide check; this runs
        // on each side that calls onCast.
        int duration = (int) (getSpellPower(spellLevel, entity) * 20);
        // The staff's level 5 applies amplifier 4; ambient is false, particles are hidden and the
        // icon is shown.
        entity.addEffect(new MobEffectInstance(ModMobEffects.ROSE_SECRET, duration, spellLevel - 1, false, false, true));

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }
}

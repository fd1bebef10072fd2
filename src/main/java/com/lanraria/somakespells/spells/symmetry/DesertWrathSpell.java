/*
 * Defines a long-cast spell whose only world effect is spawning one DesertWrathControllerEntity on
 * the server. It hands that entity the caster, the damage, a duration in ticks and the spell
 * level. The tooltip in getUniqueInfo uses the same getDamage and getDuration helpers that feed
 * the controller, so changing either helper changes both what is shown and what is spawned.
 */
package com.lanraria.somakespells.spells.symmetry;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.entity.DesertWrathControllerEntity;
import com.lanraria.somakespells.registries.ModEntityTypes;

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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class DesertWrathSpell extends AbstractSpell {

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "desert_wrath");
    private final ResourceLocation symmetrySchool = MagicFromTheEastCompat.symmetrySchoolOrIce();

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.LEGENDARY)
            .setSchoolResource(symmetrySchool)
            .setMaxLevel(5)
            .setCooldownSeconds(60)
            .build();

    public DesertWrathSpell() {
        this.manaCostPerLevel = 20;
        this.baseManaCost = 100;
        this.baseSpellPower = 6;
        this.spellPowerPerLevel = 1;
        // Forty ticks, which is a two-second charge, paired with the LONG cast type below.
        this.castTime = 40;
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
        return Optional.of(SoundEvents.SAND_STEP);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_RAISED_HAND;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
            Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
            Component.translatable("ui.irons_spellbooks.projectile_count", spellLevel),
            Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getDuration(spellLevel, caster), 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Only the server spawns the controller, so each cast creates one controller; the client
        // goes straight to super.onCast.
        if (!level.isClientSide) {
            DesertWrathControllerEntity controller = new DesertWrathControllerEntity(
                    ModEntityTypes.DESERT_WRATH_CONTROLLER.get(), level, caster,
                    getDamage(spellLevel, caster), getDuration(spellLevel, caster), spellLevel);
            level.addFreshEntity(controller);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        // Damage is the base-class spell power built from baseSpellPower and spellPowerPerLevel
        // for this caster.
        return getSpellPower(spellLevel, caster);
    }

    private int getDuration(int spellLevel, LivingEntity caster) {
        // Returns ticks: 20 ticks per second times (10 + 2 per level) seconds. Level 1 gives 20 *
        // 12 = 240 ticks (12 s), and the maximum level 5 gives 20 * 20 = 400 ticks (20 s).
        return 20 * (10 + spellLevel * 2);
    }
}

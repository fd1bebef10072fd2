/*
 * Defines a long-cast spirit spell that brings down a judgment strike around a grounded caster. On
 * the server, a caster who is on the ground, not riding and not gliding gets a cast pulse and a
 * controller entity with separate impact and blade damages plus the red-soul flag. Otherwise the
 * cast ends with no effect. The tooltip derives its maximum total from one impact plus three blade
 * hits.
 */
package com.lanraria.somakespells.spells.spirit;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.entity.SoulfallJudgmentControllerEntity;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.util.RedSoulHelper;
import com.lanraria.somakespells.util.RedSoulVisuals;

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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SoulfallJudgmentSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "soulfall_judgment");
    private final ResourceLocation spiritSchool = MagicFromTheEastCompat.spiritSchoolOrEvocation();
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(spiritSchool)
            .setMaxLevel(8)
            .setCooldownSeconds(24.0)
            .build();

    public SoulfallJudgmentSpell() {
        this.baseManaCost = 52;
        this.manaCostPerLevel = 7;
        this.baseSpellPower = 10;
        // Two power per level, shared by both damage helpers at the bottom of the class.
        this.spellPowerPerLevel = 2;
        this.castTime = 8;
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
        return MagicFromTheEastCompat.getSpiritCastSound();
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_RAISED_HAND;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // With a power of 20, impact is 2.4 and each blade hit 4.4, so the shown maximum is
        // 2.4+3×4.4=15.6.
        return List.of(
                Component.translatable("ui.somakespells.impact_damage", Utils.stringTruncation(getImpactDamage(spellLevel, caster), 1)),
                Component.translatable("ui.somakespells.damage_per_hit", Utils.stringTruncation(getBladeDamage(spellLevel, caster), 1)),
                Component.translatable("ui.somakespells.hits", 3),
                Component.translatable("ui.somakespells.max_total_damage", Utils.stringTruncation(getImpactDamage(spellLevel, caster) + 3 * getBladeDamage(spellLevel, caster), 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        if (level instanceof ServerLevel serverLevel) {
            // Only takes effect when cast while standing on the ground
            if (!caster.onGround() || caster.isPassenger() || caster.isFallFlying()) {
                // Riding or elytra gliding also disqualify the caster. The base onCast still runs,
                // and the return prevents it from running twice.
                super.onCast(level, spellLevel, caster, castSource, playerMagicData);
                return;
            }
            // The pulse plays only after the ground check, so a failed cast shows no spirit
            // effect.
            RedSoulVisuals.spawnSpiritCastPulse(serverLevel, caster);
            // Both damages and the red-soul state are fixed here at cast time.
            SoulfallJudgmentControllerEntity controller = new SoulfallJudgmentControllerEntity(
                    ModEntityTypes.SOULFALL_JUDGMENT_CONTROLLER.get(),
                    serverLevel,
                    caster,
                    getImpactDamage(spellLevel, caster),
                    getBladeDamage(spellLevel, caster),
                    RedSoulHelper.isActive(caster)
            );
            serverLevel.addFreshEntity(controller);
        }

        // Reached on the client and after a successful server spawn, so the base onCast runs
        // exactly once per cast.
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getImpactDamage(int spellLevel, LivingEntity caster) {
        // Twelve percent of spell power for the single impact.
        return getSpellPower(spellLevel, caster) * 0.12F;
    }

    private float getBladeDamage(int spellLevel, LivingEntity caster) {
        // Twenty-two percent of spell power for each blade hit, nearly twice the impact share.
        return getSpellPower(spellLevel, caster) * 0.22F;
    }
}

/*
 * Defines an instant fire spell that, on the server, spawns a single IncineratorSlashEntity with
 * damage from getDamage. The tooltip and the cast both use getDamage. So both show and deal spell
 * power run through the caster's FireElementContext, and only a null caster skips that adjustment.
 * There is no charge time, and what the slash hits is left to the entity.
 */
package com.lanraria.somakespells.spells.fire;

import com.lanraria.somakespells.entity.IncineratorSlashEntity;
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
 * Instant fire slash: an IncineratorSlashEntity that follows the caster for one second and burns
 * each enemy in front of it once.
 */
public class IncineratorSlashSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "incinerator_slash");

    /**
     * The level cap of 5 bounds the spellLevel fed to getSpellPower in getDamage.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(8)
            .build();

    /**
     * Spell power is the slash damage before the fire context adjusts it. castTime 0 matches the
     * INSTANT cast type.
     */
    public IncineratorSlashSpell() {
        this.manaCostPerLevel = 10;
        this.baseManaCost = 30;
        this.baseSpellPower = 8;
        this.spellPowerPerLevel = 2;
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
        return Optional.of(SoundEvents.PLAYER_ATTACK_SWEEP);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ONE_HANDED_HORIZONTAL_SWING_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Only the server adds the entity. getDamage resolves the context again at cast time, so a
        // context change after the tooltip was read still takes effect.
        if (!level.isClientSide) {
            level.addFreshEntity(new IncineratorSlashEntity(level, caster, getDamage(spellLevel, caster)));
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * A null caster returns plain spell power, so the tooltip can be built without an entity.
     * Otherwise the caster's context applies its supported-damage adjustment.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        float power = getSpellPower(spellLevel, caster);
        if (caster == null) {
            return power;
        }
        return FireElementContext.resolveForSpell(caster, this).applySupportedDamage(power, caster);
    }
}

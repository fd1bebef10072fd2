/*
 * Registers a long-cast fire spell that raycasts up to 28 blocks along the caster's view and
 * spawns a FirestormVortexEntity at the point found. Three private helpers compute damage per
 * pulse, radius and lifetime. Both onCast and getUniqueInfo use these helpers, so the tooltip
 * shows the same numbers the entity receives. FireElementContext, resolved per caster, supplies
 * the soul-fire and infernal-fire flags, a power bonus for the radius and a damage adjustment.
 */
package com.lanraria.somakespells.spells.fire;

import com.lanraria.somakespells.entity.FirestormVortexEntity;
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
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class FirestormVortexSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "firestorm_vortex");

    /**
     * Sets an epic minimum rarity, the fire school, five levels and an 18-second cooldown.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(18)
            .build();

    /**
     * Mana cost is 55 plus 18 per level, and spell power is 12 plus 3 per level.
     */
    public FirestormVortexSpell() {
        this.manaCostPerLevel = 18;
        this.baseManaCost = 55;
        this.baseSpellPower = 12;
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
        return Optional.of(SoundEvents.BLAZE_SHOOT);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamagePerPulse(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.radius", Utils.stringTruncation(getRadius(caster), 1)),
                Component.translatable("ui.irons_spellbooks.duration", Utils.stringTruncation(getLifetimeTicks(spellLevel) / 20.0f, 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        FireElementContext fireContext = FireElementContext.resolveForSpell(caster, this);
        float damagePerPulse = getDamagePerPulse(spellLevel, caster);
        float radius = getRadius(caster);
        int lifetime = getLifetimeTicks(spellLevel);

        // Target point along the caster's line of sight, ignoring entities
        HitResult hitResult = Utils.raycastForEntity(level, caster, caster.getEyePosition(), caster.getEyePosition().add(caster.getLookAngle().scale(28.0d)),
                true, 0.0f, entity -> false);
        Vec3 targetPos = hitResult.getLocation();

        // Every setting and the position are applied before addFreshEntity, so the vortex enters
        // the level already configured at the target point. The ambient sound then plays there
        // rather than at the caster.
        FirestormVortexEntity vortex = new FirestormVortexEntity(level, caster, damagePerPulse, radius, lifetime);
        vortex.setVariant(1);
        vortex.setIsSoulFire(fireContext.isSoulFire());
        vortex.setIsInfernalFire(fireContext.isInfernalFire());
        vortex.setPos(targetPos.x, targetPos.y, targetPos.z);
        level.addFreshEntity(vortex);
        level.playSound(null, targetPos.x, targetPos.y, targetPos.z, SoundEvents.BLAZE_AMBIENT, SoundSource.PLAYERS, 1.0f, 0.8f);
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * The radius grows with school power and the fire bonus, clamped to 3.0–7.5. For example,
     * school power 1.5 with a bonus of 10 gives 2.8 + 1.8 + 1.2 = 5.8, and school power 5 would
     * reach 8.8 and clamp to 7.5. A null caster yields 3.5.
     */
    private float getRadius(LivingEntity caster) {
        if (caster == null) {
            return 3.5f;
        }
        float schoolPower = this.getSchoolType().getPowerFor(caster);
        float spellPower = FireElementContext.resolveForSpell(caster, this).getSpellPowerBonus(caster);
        return Mth.clamp(2.8f + schoolPower * 1.2f + spellPower * 0.12f, 3.0f, 7.5f);
    }

    /**
     * When there is a caster, spell power first passes through the fire context's damage
     * adjustment and is then mapped linearly. An adjusted power of 18 gives 2.5 + 18 × 0.45 = 10.6
     * per pulse.
     */
    private float getDamagePerPulse(int spellLevel, LivingEntity caster) {
        float baseSpellPower = this.getSpellPower(spellLevel, caster);
        if (caster != null) {
            baseSpellPower = FireElementContext.resolveForSpell(caster, this).applySupportedDamage(baseSpellPower, caster);
        }
        return 2.5f + baseSpellPower * 0.45f;
    }

    /**
     * The level is clamped to 1–5, so out-of-range levels reuse the nearest tier. Level 1 lasts
     * 140 ticks, level 3 lasts 200 and level 5 lasts 260, and getUniqueInfo divides by 20 to show
     * seconds (200 → 10.0).
     */
    private int getLifetimeTicks(int spellLevel) {
        int level = Mth.clamp(spellLevel, 1, 5);
        return 140 + (level - 1) * 30;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_CHARGED_CAST;
    }
}

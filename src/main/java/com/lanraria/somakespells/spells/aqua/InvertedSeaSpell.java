/*
 * Defines a long-cast aqua spell whose onCast works on the server. It aims a ray up to 32 blocks
 * from the caster's eyes and passes the hit point through
 * InvertedSeaControllerEntity.groundPosition. It then spawns one InvertedSeaControllerEntity at
 * the result, with a radius and damage taken from the spell level and caster. The spell keeps no
 * state between casts; everything after the spawn is handled by the controller.
 */
package com.lanraria.somakespells.spells.aqua;

import com.lanraria.somakespells.entity.InvertedSeaControllerEntity;
import com.lanraria.somakespells.registries.ModSchools;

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
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Long-cast spell that opens an inverted sea on the ground point the caster aims at. The
 * InvertedSeaControllerEntity soaks and lifts everything inside, folds it toward the centre and
 * ends in one implosion that deals the spell's damage.
 */
public class InvertedSeaSpell extends AbstractSpell {
    /**
     * Maximum aim distance in blocks; the ray ends this far along the look vector from the eyes.
     */
    private static final double RANGE = 32.0D;

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "inverted_sea");
    private final DefaultConfig defaultConfig;

    public InvertedSeaSpell() {
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.LEGENDARY)
                .setSchoolResource(ModSchools.AQUA.getId())
                .setMaxLevel(5)
                .setCooldownSeconds(45)
                .build();

        this.baseManaCost = 100;
        this.manaCostPerLevel = 20;
        this.baseSpellPower = 20;
        this.spellPowerPerLevel = 4;
        // Forty ticks, two seconds, of charge for the LONG cast.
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
        return Optional.of(SoundEvents.CONDUIT_ACTIVATE);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_RAISED_HAND;
    }

    @Override
    public AnimationHolder getCastFinishAnimation() {
        return SpellAnimations.TOUCH_GROUND_ANIMATION;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        if (!level.isClientSide) {
            // The entity filter rejects every entity, so the location used never comes from an
            // entity hit.
            HitResult target = Utils.raycastForEntity(level, entity, entity.getEyePosition(),
                    entity.getEyePosition().add(entity.getLookAngle().scale(RANGE)), true, 0.0F, (member) -> false);
            Vec3 center = InvertedSeaControllerEntity.groundPosition(level, target.getLocation());

            // The radius and damage are computed here from the spell level and the caster and
            // passed in as numbers, together with the caster and the centre.
            level.addFreshEntity(new InvertedSeaControllerEntity(level, entity, center,
                    getRadius(spellLevel), getDamage(spellLevel, entity)));
        }

        // super.onCast runs on both sides, after the controller has been added on the server.
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity entity) {
        // Both tooltip lines use the same helpers as onCast, truncated to one decimal.
        return List.of(
            Component.translatable("ui.irons_spellbooks.damage",
                Utils.stringTruncation(getDamage(spellLevel, entity), 1)),
            Component.translatable("ui.irons_spellbooks.radius",
                Utils.stringTruncation(getRadius(spellLevel), 1))
        );
    }

    /**
     * One block per level on top of 8: level 1 gives 9 and level 5 gives 13.
     */
    private float getRadius(int spellLevel) {
        return 8.0f + spellLevel;
    }

    /**
     * Damage is the plain spell power. It is set by baseSpellPower 20 and spellPowerPerLevel 4,
     * together with whatever scaling getSpellPower applies for the caster.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }
}

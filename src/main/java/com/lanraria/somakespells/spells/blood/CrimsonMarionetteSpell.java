/*
 * Picks a ground point where the caster looks, up to RANGE blocks away, and builds a
 * CrimsonMarionetteControllerEntity there with a radius, target cap and damage from this spell.
 * The controller is added to the level only if captureTargets returns true, so a cast that catches
 * nothing leaves no entity behind. Radius grows with level and blood school power, the target
 * count with level only, and damage with spell power. Damage from this spell heals the attacker
 * through 10% lifesteal.
 */
package com.lanraria.somakespells.spells.blood;

import com.lanraria.somakespells.entity.CrimsonMarionetteControllerEntity;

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
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class CrimsonMarionetteSpell extends AbstractSpell
{
    /**
     * Length of the look ray used to choose where the controller is placed.
     */
    private static final double RANGE = 26.0D;

    private final ResourceLocation spellId =
            ResourceLocation.fromNamespaceAndPath("somakespells", "crimson_marionette");

    /**
     * Legendary minimum rarity, blood school, five levels and a 38 second cooldown.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.LEGENDARY)
            .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(38)
            .build();

    public CrimsonMarionetteSpell()
    {
        this.baseManaCost = 90;
        this.manaCostPerLevel = 18;
        this.baseSpellPower = 10;
        this.spellPowerPerLevel = 2;
        // Cast time in ticks.
        this.castTime = 32;
    }

    @Override
    public CastType getCastType()
    {
        return CastType.LONG;
    }

    @Override
    public DefaultConfig getDefaultConfig()
    {
        return this.defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource()
    {
        return this.spellId;
    }

    @Override
    public AnimationHolder getCastStartAnimation()
    {
        return SpellAnimations.CHARGE_RAISED_HAND;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound()
    {
        return Optional.of(SoundRegistry.HEARTSTOP_CAST.get());
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound()
    {
        return Optional.of(SoundEvents.WITHER_SPAWN);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster)
    {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getFinalDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.radius", Utils.stringTruncation(getRadius(spellLevel, caster), 1)),
                Component.translatable("ui.somakespells.targets", getMaxTargets(spellLevel)));
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData)
    {
        if (level instanceof ServerLevel serverLevel)
        {
            Vec3 eye = entity.getEyePosition();
            // The hit location is used whether or not a block was struck, and groundPosition then
            // adjusts it.
            HitResult result = Utils.raycastForBlock(level, eye, eye.add(entity.getLookAngle().scale(RANGE)), ClipContext.Fluid.NONE);
            Vec3 position = CrimsonMarionetteControllerEntity.groundPosition(level, result.getLocation());
            CrimsonMarionetteControllerEntity controller = new CrimsonMarionetteControllerEntity(
                    serverLevel,
                    entity,
                    position,
                    getRadius(spellLevel, entity),
                    getMaxTargets(spellLevel),
                    getFinalDamage(spellLevel, entity));
            // The controller is added and the sound played only when capture succeeds; the base
            // onCast runs either way.
            if (controller.captureTargets())
            {
                serverLevel.addFreshEntity(controller);
                serverLevel.playSound(null, position.x, position.y, position.z, SoundEvents.TRIPWIRE_ATTACH, SoundSource.PLAYERS, 1.35F, 0.45F);
            }
        }

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    private float getRadius(int spellLevel, LivingEntity caster)
    {
        float bloodPower = caster == null ? 1.0F : getSchoolType().getPowerFor(caster);
        // The radius is 5.8 + 0.55 per level + 0.6 per point of blood power above 1, clamped to
        // 6..9.5. Level 1 at power 1 gives 6.35, level 5 at power 1 gives 8.55, and level 5 at
        // power 2.5 gives 9.45.
        return Mth.clamp(5.8F + (spellLevel * 0.55F) + Math.max(0.0F, bloodPower - 1.0F) * 0.60F, 6.0F, 9.5F);
    }

    private int getMaxTargets(int spellLevel)
    {
        // Level plus 3, clamped to 4..8, so level 1 catches up to 4 targets and level 5 up to 8.
        return Mth.clamp(3 + spellLevel, 4, 8);
    }

    private float getFinalDamage(int spellLevel, LivingEntity caster)
    {
        // Damage is 3 plus 0.9 times spell power, so a spell power of 14 gives 15.6.
        return 3.0F + getSpellPower(spellLevel, caster) * 0.9F;
    }

    @Override
    public SpellDamageSource getDamageSource(@Nullable Entity projectile, Entity attacker)
    {
        // Every damage source from this spell returns 10% of the damage dealt to the attacker.
        return super.getDamageSource(projectile, attacker).setLifestealPercent(0.1F);
    }
}

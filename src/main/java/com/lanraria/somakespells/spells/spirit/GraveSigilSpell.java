/*
 * Casts a one-second spirit ritual that creates a sigil controller entity at the point the caster
 * is aiming at. onCast works only on the server. It emits a cast pulse, finds the target with a 24
 * block raycast that no entity can stop, and builds the controller. The controller receives the
 * caster, the look direction, the damage per strike and whether RedSoulHelper reports the caster
 * as active. getUniqueInfo reports the same damage helper alongside a fixed radius and duration.
 */
package com.lanraria.somakespells.spells.spirit;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.entity.GraveSigilControllerEntity;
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
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class GraveSigilSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "grave_sigil");
    /**
     * The school is resolved once per spell instance and fed to the config below.
     */
    private final ResourceLocation spiritSchool = MagicFromTheEastCompat.spiritSchoolOrEvocation();
    /**
     * Epic at minimum, eight levels, and an 18 second cooldown.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(spiritSchool)
            .setMaxLevel(8)
            .setCooldownSeconds(18)
            .build();

    public GraveSigilSpell() {
        this.manaCostPerLevel = 7;
        this.baseManaCost = 42;
        this.baseSpellPower = 6;
        this.spellPowerPerLevel = 1;
        // 20 ticks of channelling for the LONG cast type.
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
        return MagicFromTheEastCompat.getSpiritCastSound();
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return MagicFromTheEastCompat.getSoundEvent("cast.generic.soul_cast");
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.TOUCH_GROUND_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Radius 4.5 and duration 4.05 are fixed tooltip figures and do not change with level.
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getStrikeDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.radius", Utils.stringTruncation(4.5, 1)),
                Component.translatable("ui.irons_spellbooks.duration", Utils.stringTruncation(4.05f, 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        if (level instanceof ServerLevel serverLevel) {
            RedSoulVisuals.spawnSpiritCastPulse(serverLevel, entity);
            // The target and direction are taken at the moment the cast completes, not when it
            // started.
            Vec3 targetPoint = getTargetPoint(level, entity);
            Vec3 direction = entity.getLookAngle();
            // Damage and the active flag are captured once here; later changes to the caster do
            // not reach this controller.
            GraveSigilControllerEntity controller = new GraveSigilControllerEntity(
                    ModEntityTypes.GRAVE_SIGIL_CONTROLLER.get(),
                    serverLevel,
                    entity,
                    targetPoint,
                    direction,
                    getStrikeDamage(spellLevel, entity),
                    RedSoulHelper.isActive(entity)
            );
            serverLevel.addFreshEntity(controller);
        }
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    private Vec3 getTargetPoint(Level level, LivingEntity entity) {
        // The entity filter rejects every candidate, so only terrain along the 24 block ray can
        // affect the result.
        HitResult hitResult = Utils.raycastForEntity(level, entity, entity.getEyePosition(),
                entity.getEyePosition().add(entity.getLookAngle().scale(24.0)), true, 0.0f, target -> false);
        return hitResult.getLocation();
    }

    private float getStrikeDamage(int spellLevel, LivingEntity entity) {
        // Each strike deals 12% of spell power. A spell power of 10 gives 1.2 damage per strike.
        return getSpellPower(spellLevel, entity) * 0.12f;
    }
}

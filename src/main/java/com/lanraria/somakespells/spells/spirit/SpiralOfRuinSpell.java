/*
 * Defines a charged spell that fires one projectile. On the server, `onCast` computes the direct
 * hit damage, explosion damage, explosion count and maximum radius from the level and spell power.
 * It hands these, with the caster's red-soul flag, to a `SpiralOfRuinProjectileEntity`. The
 * projectile is placed just in front of the caster's eyes, aimed along the look direction and
 * added to the world. The tooltip reuses the explosion damage and count helpers, so it matches
 * what the projectile is given.
 */
package com.lanraria.somakespells.spells.spirit;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.entity.SpiralOfRuinProjectileEntity;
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
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SpiralOfRuinSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "spiral_of_ruin");
    /**
     * Resolved once per spell instance and reused by the config below.
     */
    private final ResourceLocation spiritSchool = MagicFromTheEastCompat.spiritSchoolOrEvocation();

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(spiritSchool)
            .setMaxLevel(8)
            .setCooldownSeconds(20)
            .build();

    public SpiralOfRuinSpell() {
        this.manaCostPerLevel = 7;
        this.baseManaCost = 44;
        this.baseSpellPower = 9;
        this.spellPowerPerLevel = 2;
        // Together with the `LONG` cast type, a cast time of 20 means `onCast` runs only after the
        // charge completes.
        this.castTime = 20;
    }

    @Override public CastType getCastType() { return CastType.LONG; }
    @Override public DefaultConfig getDefaultConfig() { return defaultConfig; }
    @Override public ResourceLocation getSpellResource() { return spellId; }
    @Override public Optional<SoundEvent> getCastStartSound() { return MagicFromTheEastCompat.getSpiritCastSound(); }
    @Override public AnimationHolder getCastStartAnimation() { return SpellAnimations.CHARGE_ANIMATION; }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getExplosionDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.projectile_count", Utils.stringTruncation(getExplosionCount(spellLevel), 0))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        if (level instanceof ServerLevel serverLevel) {
            RedSoulVisuals.spawnSpiritCastPulse(serverLevel, caster);
            var projectile = new SpiralOfRuinProjectileEntity(
                    serverLevel,
                    caster,
                    getDirectDamage(spellLevel, caster),
                    getExplosionDamage(spellLevel, caster),
                    getExplosionCount(spellLevel),
                    getMaxRadius(spellLevel),
                    RedSoulHelper.isActive(caster)
            );
            // The forward offset uses only the x and z of the look vector, and the height is fixed
            // at eye level minus 0.15. Looking steeply up or down therefore barely moves the spawn
            // point, while the shot still follows the full direction. Example: facing due east (1,
            // 0, 0) spawns the projectile 0.8 blocks east of the caster.
            Vec3 direction = caster.getLookAngle();
            projectile.setPos(caster.getX() + direction.x * 0.8, caster.getEyeY() - 0.15, caster.getZ() + direction.z * 0.8);
            projectile.shoot(direction);
            // The entity is added only after its position and heading are set, so it enters the
            // world already placed and moving.
            serverLevel.addFreshEntity(projectile);
        }
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getDirectDamage(int spellLevel, LivingEntity caster) {
        // Example: a spell power of 10 gives 10 × 0.70 + 2.0 = 9.0 direct damage, and 10 × 0.52 +
        // 1.5 = 6.7 per explosion.
        return getSpellPower(spellLevel, caster) * 0.70f + 2.0f;
    }

    private float getExplosionDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster) * 0.52f + 1.5f;
    }

    private int getExplosionCount(int spellLevel) {
        // The count grows by 2 per level within the range 14 to 24. Level 1 gives 14, level 6
        // gives 24, and levels 7 and 8 (26 and 28) are capped at 24. Any level below 1 is raised
        // to 14.
        return Mth.clamp(12 + spellLevel * 2, 14, 24);
    }

    private float getMaxRadius(int spellLevel) {
        // The radius has no cap. Level 1 gives 5.45 and the maximum level 8 gives 8.6.
        return 5.0f + spellLevel * 0.45f;
    }
}

/*
 * Defines an instant spell that spawns a fan of PhantomBarrageProjectile arrows on an arc behind
 * and above the caster, each given a wait timer. onCast spreads the arrows evenly over 140
 * degrees, places them 3.5 blocks out from a point above the head, and staggers their timers by 5
 * per arrow. getUniqueInfo shows the same count and damage helpers used here.
 */
package com.lanraria.somakespells.spells.symmetry;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.entity.PhantomBarrageProjectile;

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
import net.minecraft.world.phys.Vec3;

public class PhantomBarrageSpell extends AbstractSpell {

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "phantom_barrage");
    private final ResourceLocation symmetrySchool = MagicFromTheEastCompat.symmetrySchoolOrIce();

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(symmetrySchool)
            .setMaxLevel(10)
            .setCooldownSeconds(20)
            .build();

    public PhantomBarrageSpell() {
        this.manaCostPerLevel = 5;
        this.baseManaCost = 25;
        // Each arrow's damage is the base-class spell power built from these two fields.
        this.baseSpellPower = 1;
        this.spellPowerPerLevel = 1;
        this.castTime = 0; // Instant cast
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
        return Optional.of(SoundEvents.CROSSBOW_LOADING_MIDDLE.value());
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
            Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
            Component.translatable("ui.irons_spellbooks.projectile_count", Utils.stringTruncation(getProjectileCount(spellLevel), 0))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        int arrowCount = getProjectileCount(spellLevel);
        float damage = getDamage(spellLevel, caster);
        float spread = 140.0f; // Total spread angle in degrees
        // The arrows are spaced in even steps across the spread, and the guard avoids dividing by
        // zero when only one arrow is spawned. With 3 arrows the step is 140 / 2 = 70, giving
        // offsets of -70, 0 and 70 degrees.
        float deltaYaw = arrowCount > 1 ? spread / (arrowCount - 1) : 0;
        float startYaw = -spread / 2f;

        Vec3 center = caster.position().add(0, caster.getBbHeight() + 1.5, 0); // Above head
        // Uses head yaw, so the arc follows where the caster looks rather than the body.
        float casterYaw = caster.getYHeadRot();

        for (int i = 0; i < arrowCount; i++) {
            float currentAngle = startYaw + (deltaYaw * i);

            // Position on an arc behind the caster
            double rad = Math.toRadians(casterYaw + currentAngle + 180);
            // (-sin, cos) is the forward vector for a yaw, and the extra 180 degrees flips it
            // behind the caster. With 3 arrows, the middle one sits 3.5 blocks straight back and
            // the outer ones swing 70 degrees to either side.
            double xOffset = -Math.sin(rad) * 3.5;
            double zOffset = Math.cos(rad) * 3.5;
            // Random vertical jitter in the range [-0.5, 0.5) blocks.
            double yOffset = (caster.getRandom().nextDouble() - 0.5) * 1.0;

            Vec3 spawnPos = center.add(xOffset, yOffset, zOffset);

            PhantomBarrageProjectile arrowEntity = new PhantomBarrageProjectile(level, caster);
            arrowEntity.setPos(spawnPos.x, spawnPos.y, spawnPos.z);

            arrowEntity.setBaseDamage(damage);

            // Initial 20-tick wait, then staggered launches
            arrowEntity.setWaitTimer(20 + i * 5);

            level.addFreshEntity(arrowEntity);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }

    private int getProjectileCount(int spellLevel) {
        // Level 10, the maximum, gives 12.
        return 2 + spellLevel; // Level 1: 3
    }
}

/*
 * Summons a ring of falling orbs at the spot the caster is looking at. onCast traces a ray from
 * the eyes, places five AbyssalOrbEntity projectiles in a circle above the hit point and fires
 * each one straight down. Each orb's damage comes from getDamage, and getUniqueInfo shows the same
 * damage and orb count in the tooltip.
 */
package com.lanraria.somakespells.spells.ender;

import com.lanraria.somakespells.entity.AbyssalOrbEntity;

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
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class AbyssalOrbsSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "abyssal_orbs");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.ENDER_RESOURCE)
            .setMaxLevel(8)
            .setCooldownSeconds(10)
            .build();

    /**
     * A 40-tick long cast. Base spell power starts at 6 and rises by 2 per level, and getDamage
     * scales that power by 0.75.
     */
    public AbyssalOrbsSpell() {
        this.manaCostPerLevel = 5;
        this.baseManaCost = 30;
        this.baseSpellPower = 6;
        this.spellPowerPerLevel = 2;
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
        return Optional.of(SoundEvents.ENDERMAN_TELEPORT);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_CHARGED_CAST;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The projectile count shown here is a separate literal from the one in onCast, so the two
        // must change together.
        return List.of(Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.projectile_count", 5));
    }

    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        int projectiles = 5;
        float damage = this.getDamage(spellLevel, entity);

        Vec3 start = entity.getEyePosition();
        Vec3 look = entity.getLookAngle();
        // The ray reaches 32 blocks along the look direction. The trace stops at block collision
        // shapes and passes through fluids, and on a miss the location is the far end of the ray,
        // so the orbs still appear when nothing is hit.
        Vec3 end = start.add(look.scale(32));

        HitResult hitResult = world.clip(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
        Vec3 targetPos = hitResult.getLocation();

        double radius = 3.0;
        double height = 15.0;

        for (int i = 0; i < projectiles; i++) {
            // The angles are evenly spaced, so five orbs step by 72 degrees. For example, i = 1
            // gives about 1.257 radians, which puts the orb at x ≈ 0.93, z ≈ 2.85 from the target
            // and 15 blocks up.
            double angle = 2 * Math.PI * i / projectiles;

            double xOffset = radius * Math.cos(angle);
            double zOffset = radius * Math.sin(angle);

            Vec3 spawnPos = targetPos.add(xOffset, height, zOffset);

            // Each orb is owned by the caster, takes the shared damage, is placed at its ring
            // position and is launched with a straight-down direction vector.
            var orb = new AbyssalOrbEntity(world, entity);
            orb.setDamage(damage);
            orb.setPos(spawnPos);
            orb.shoot(new Vec3(0, -1, 0));
            world.addFreshEntity(orb);
        }

        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * Damage is three quarters of the spell power. For instance, a spell power of 10 gives 7.5 per
     * orb.
     */
    private float getDamage(int level, LivingEntity caster) {
        return getSpellPower(level, caster) * 0.75f;
    }


}

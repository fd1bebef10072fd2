/*
 * Defines an instant spell that, on the server only, hits each non-allied living entity within a
 * level-scaled radius of the caster. onCast computes radius and damage, then emits a blastwave
 * particle, a screen shake and a MirrorStrikeVisualEntity. It then damages, marks with particles
 * and knocks back each target it finds. getUniqueInfo reads the same getRadius and getDamage
 * helpers, so the tooltip matches the effect.
 */
package com.lanraria.somakespells.spells.symmetry;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.github.L_Ender.cataclysm.init.ModSounds;
import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.entity.MirrorStrikeVisualEntity;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class MirrorStrikeSpell extends AbstractSpell {

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "mirror_strike");
    /**
     * Uses the compat constant directly, unlike the other spells in this package, which call
     * symmetrySchoolOrIce().
     */
    private final ResourceLocation symmetrySchool = MagicFromTheEastCompat.SYMMETRY_SCHOOL_ID;

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(symmetrySchool)
            .setMaxLevel(8)
            .setCooldownSeconds(25)
            .build();

    public MirrorStrikeSpell() {
        this.manaCostPerLevel = 10;
        this.baseManaCost = 40;
        this.baseSpellPower = 12;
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
        return Optional.of(ModSounds.MALEDICTUS_MACE_SWING.get());
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SLASH_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
            Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
            Component.translatable("ui.irons_spellbooks.radius", Utils.stringTruncation(getRadius(spellLevel), 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Both values are computed on client and server alike, but only the server branch below
        // uses them.
        float radius = getRadius(spellLevel);
        float damage = getDamage(spellLevel, caster);

        // Every visual and every hit happens inside this server-side block. The blastwave ring
        // takes the damage radius as its last argument, so it is sized by the same value as the
        // hit area, and it sits 0.135 above the feet.
        if (level instanceof ServerLevel serverLevel) {
            // Blast ring particle at the caster's feet
            serverLevel.sendParticles(
                new BlastwaveParticleOptions(0.33f, 0.92f, 0.80f, radius),
                caster.getX(), caster.getY() + 0.135F, caster.getZ(),
                1, 0, 0, 0, 0);

            // Screen shake
            ScreenShake_Entity.ScreenShake(serverLevel, caster.position(), 15f, 0.1f, 0, 10);

            // Visual entity facing the caster's direction
            MirrorStrikeVisualEntity visual = new MirrorStrikeVisualEntity(level, caster.getX(), caster.getY() + 0.1, caster.getZ(), radius);
            // The visual entity takes the caster's yaw so it faces the same way.
            visual.setYRot(caster.getYRot());
            level.addFreshEntity(visual);

            // Deal AoE damage around the caster
            List<Entity> nearby = level.getEntities(caster, caster.getBoundingBox().inflate(radius));
            // getEntities already leaves out the caster, but the inflated box is square, so the
            // distance test below is what trims the area down to a sphere.
            for (Entity entity : nearby) {
                // A target must be living, not allied, and have its position strictly closer than
                // the radius. With radius 3, the box reaches 3 blocks past the caster's hitbox,
                // yet an entity 3.2 blocks away gives 10.24, which is not below 9, so it is
                // skipped.
                if (entity instanceof LivingEntity livingEntity
                        && entity != caster
                        && !entity.isAlliedTo(caster)
                        && entity.distanceToSqr(caster) < radius * radius) {

                    // Apply damage
                    DamageSources.applyDamage(livingEntity, damage, getDamageSource(caster));

                    // Shatter particle on each hit target
                    serverLevel.sendParticles(MagicFromTheEastCompat.getJadeShatterParticle(),
                            entity.getX(),
                            entity.getY() + entity.getBbHeight() * 0.5f,
                            entity.getZ(),
                            5,
                            entity.getBbWidth() * 0.5,
                            entity.getBbHeight() * 0.5,
                            entity.getBbWidth() * 0.5,
                            0.03D);

                    // Knockback away from caster
                    Vec3 knockDir = entity.position().subtract(caster.position()).normalize();
                    // Pushes the target 1.5 horizontally along the caster-to-target direction plus
                    // 0.2 up. An entity at the caster's exact position normalizes to a zero vector
                    // and only gets the upward push.
                    entity.push(knockDir.x * 1.5, 0.2, knockDir.z * 1.5);
                }
            }
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }

    private float getRadius(int spellLevel) {
        // The radius grows half a block per level: level 1 gives 1.5, and the maximum level 8
        // gives 5.0.
        return 1f + spellLevel * 0.5f;
    }
}

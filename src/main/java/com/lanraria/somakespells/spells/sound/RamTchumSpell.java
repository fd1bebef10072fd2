/*
 * Casts an instant area burst on the school that TunesCompat.schoolOrEvocation returns. On the
 * server, onCast takes the radius from getRadius and the damage from spell power. It hits each
 * living, non-allied entity inside that sphere around the caster, then draws a ring of particles
 * at the same radius. getUniqueInfo shows the same two numbers, so the tooltip and the hit share
 * one formula. The finish sound comes from TunesCompat and the start sound is empty. The base
 * onCast runs last on both sides.
 */
package com.lanraria.somakespells.spells.sound;

import com.lanraria.somakespells.compat.TunesCompat;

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

import java.util.List;
import java.util.Optional;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Instant sound burst: every enemy within the radius around the caster takes the spell's damage.
 */
public class RamTchumSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "ram_tchum");
    /**
     * Assigned in the constructor rather than at the field, after the cost and power fields. Being
     * final, it is set exactly once.
     */
    private final DefaultConfig defaultConfig;

    /**
     * A mana cost of 20 with a 5-per-level step, damage of 12 with a 3-per-level step, and no cast
     * time, which matches the instant cast.
     */
    public RamTchumSpell() {
        this.manaCostPerLevel = 5;
        this.baseSpellPower = 12;
        this.spellPowerPerLevel = 3;
        this.castTime = 0;
        this.baseManaCost = 20;

        // Uncommon, with a maximum level of 5 and a 2-second cooldown, far shorter than the 60
        // seconds of the self-buff spells.
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.UNCOMMON)
                .setSchoolResource(TunesCompat.schoolOrEvocation())
                .setMaxLevel(5)
                .setCooldownSeconds(2)
                .build();
    }

    /**
     * Damage is shown to one decimal, from the same spell power that onCast deals. The radius
     * comes from getRadius, so at level 3 the tooltip reads 4.2.
     */
    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getSpellPower(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.radius", Utils.stringTruncation(getRadius(spellLevel), 1))
        );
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
        return Optional.empty();
    }

    /**
     * The harp sound plays when the cast finishes, while the start sound above is empty.
     */
    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return TunesCompat.getHarpWaveSound();
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // Entity queries, damage and particle broadcasts all need the server level. On the client,
        // only the base onCast runs.
        if (level instanceof ServerLevel serverLevel) {
            // Both values are computed once before the loop, so every target takes the same
            // damage.
            float radius = getRadius(spellLevel);
            float damage = getSpellPower(spellLevel, entity);
            // The inflated bounding box is only a coarse cube; the squared-distance test trims it
            // to a sphere without a square root. The caster, dead entities and those shielded by
            // friendly-fire rules are dropped. At radius 3.5 the limit is 12.25: a target 3 blocks
            // away (9) is hit, and one 4 blocks away (16) is not.
            List<LivingEntity> targets = serverLevel.getEntitiesOfClass(LivingEntity.class, entity.getBoundingBox().inflate(radius),
                    target -> target != entity
                            && target.isAlive()
                            && target.distanceToSqr(entity) <= radius * radius
                            && !DamageSources.isFriendlyFireBetween(entity, target));
            // A fresh damage source is built from the caster for each target. An empty list deals
            // no damage, but the ring below is still drawn.
            for (LivingEntity target : targets) {
                DamageSources.applyDamage(target, damage, getDamageSource(entity));
            }

            // Sixteen notes on a ring of the burst's radius, at half the caster's height.
            ParticleOptions pulseParticle = TunesCompat.getBlackOrMusicalParticle();
            double y = entity.getY() + entity.getBbHeight() * 0.5D;
            for (int i = 0; i < 16; i++) {
                // Each step is a sixteenth of a full turn, 22.5 degrees. At i = 4 the angle is a
                // quarter turn, so cos is 0 and sin is 1, and that note sits one radius toward +z.
                double angle = (Math.PI * 2D) * i / 16D;
                // One particle per point, with zero spread and zero speed, so each note stays
                // exactly on the ring. sendParticles sends it from the server to nearby clients.
                serverLevel.sendParticles(pulseParticle, entity.getX() + Math.cos(angle) * radius, y,
                        entity.getZ() + Math.sin(angle) * radius, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ONE_HANDED_HORIZONTAL_SWING_ANIMATION;
    }

    /**
     * Level 3 gives 3.5 + 0.35 × 2 = 4.2. Levels of 0 or below clamp to 0 steps and stay at 3.5,
     * and levels above 5 clamp to 4 steps.
     */
    private float getRadius(int spellLevel) {
        // The sound school's area radius (as Jingle Bell): 3.5 at level 1, 4.9 from level 5 on.
        return 3.5F + 0.35F * Mth.clamp(spellLevel - 1, 0, 4);
    }
}

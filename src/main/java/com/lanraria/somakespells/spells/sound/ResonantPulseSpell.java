/*
 * Casts an instant sound spell. On the server it first draws a ring of ten particles and a small
 * burst in front of the caster's face. Then, on any side, it spawns a ResonantPulseProjectile
 * aimed along the caster's look direction. getUniqueInfo and onCast both read getSpellPower, so
 * the damage shown in the tooltip is the damage given to the projectile. The school, the finish
 * sound and the particle type all come from TunesCompat.
 */
package com.lanraria.somakespells.spells.sound;

import com.lanraria.somakespells.compat.TunesCompat;
import com.lanraria.somakespells.entity.spells.ResonantPulseProjectile;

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

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ResonantPulseSpell extends AbstractSpell {
    /**
     * Registry id that getSpellResource hands back.
     */
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "resonant_pulse");
    private final DefaultConfig defaultConfig;

    public ResonantPulseSpell() {
        // These scaling fields are inherited from AbstractSpell, and a castTime of 0 matches the
        // INSTANT cast type below.
        this.manaCostPerLevel = 5;
        this.baseSpellPower = 12;
        this.spellPowerPerLevel = 3;
        this.castTime = 0;
        this.baseManaCost = 20;

        // The config is built once per spell instance: minimum rarity uncommon, five levels and a
        // two second cooldown.
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.UNCOMMON)
                .setSchoolResource(TunesCompat.schoolOrEvocation())
                .setMaxLevel(5)
                .setCooldownSeconds(2)
                .build();
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Shows the spell power truncated to one decimal as damage, the same value onCast passes
        // to setDamage.
        return List.of(Component.translatable("ui.irons_spellbooks.damage",
                Utils.stringTruncation(getSpellPower(spellLevel, caster), 1)));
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
        // There is no start sound, so only the finish sound, which is empty when TunesCompat
        // supplies none, can play.
        return Optional.empty();
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return TunesCompat.getHarpWaveSound();
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // Particles are only sent from the server, which forwards them to clients, while the
        // projectile below is created on either side.
        if (level instanceof ServerLevel serverLevel) {
            ParticleOptions pulseParticle = getPulseParticle();
            Vec3 look = entity.getLookAngle().normalize();
            // The cross product needs a helper axis that is not parallel to look. When the caster
            // looks nearly straight up or down (|y| > 0.9), X replaces Y so that right does not
            // collapse toward zero.
            Vec3 side = Math.abs(look.y) > 0.9D ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
            Vec3 right = look.cross(side);

            // If right is still almost zero, Z is crossed with look instead.
            if (right.lengthSqr() < 0.0001D) {
                right = look.cross(new Vec3(0, 0, 1));
            }

            right = right.normalize();
            // Crossing right with look gives up, which completes a frame around look, so the ring
            // lies in the plane facing the caster's view.
            Vec3 up = right.cross(look).normalize();
            // The origin sits 0.2 below eye height and 0.55 ahead along look.
            Vec3 origin = entity.position().add(0, entity.getEyeHeight() - 0.2D, 0).add(look.scale(0.55D));

            // Ten points sit 36 degrees apart on a circle of radius 0.24. For i = 0 the offset is
            // right*0.24 and the velocity is look*0.08 + right*0.024, so each particle drifts
            // forward and outward.
            for (int i = 0; i < 10; i++) {
                double angle = (Math.PI * 2D) * i / 10D;
                Vec3 ring = right.scale(Math.cos(angle) * 0.24D)
                        .add(up.scale(Math.sin(angle) * 0.24D));
                Vec3 offset = ring;
                Vec3 velocity = look.scale(0.08D).add(ring.scale(0.1D));
                // With a count of 0, Minecraft treats the three offset values as one direction
                // scaled by the 0.02 speed, not as a random spread.
                serverLevel.sendParticles(pulseParticle, origin.x + offset.x, origin.y + offset.y, origin.z + offset.z,
                        0, velocity.x, velocity.y, velocity.z, 0.02D);
            }

            // Six particles with a 0.08 random spread, centred 0.24 further along look than the
            // ring.
            serverLevel.sendParticles(pulseParticle, origin.x + look.x * 0.24D, origin.y + look.y * 0.24D,
                    origin.z + look.z * 0.24D, 6, 0.08D, 0.08D, 0.08D, 0.01D);
        }

        ResonantPulseProjectile projectile = new ResonantPulseProjectile(level, entity);
        // The projectile starts 0.3 below eye height, slightly lower than the particle origin, and
        // flies along the raw look vector.
        projectile.setPos(entity.position().add(0, entity.getEyeHeight() - 0.3D, 0));
        projectile.shoot(entity.getLookAngle());
        projectile.setDamage(getSpellPower(spellLevel, entity));
        level.addFreshEntity(projectile);

        // The base cast handling runs only after the projectile has been added to the level.
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ONE_HANDED_HORIZONTAL_SWING_ANIMATION;
    }

    private ParticleOptions getPulseParticle() {
        return TunesCompat.getBlackOrMusicalParticle();
    }
}

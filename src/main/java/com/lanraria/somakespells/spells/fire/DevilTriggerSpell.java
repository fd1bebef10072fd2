/*
 * Casts an instant fire self-buff: onCast gives the caster the DEVIL_TRIGGER effect for a time
 * tied to spell power. It then damages, ignites and knocks back every non-allied living entity
 * within a radius that grows with level. On a server level it also resolves the caster's fire
 * element through FireElementContext to pick soul, infernal or plain blastwave and flame
 * particles, then plays flame, lava and smoke particles and two sounds. getUniqueInfo uses the
 * same amplifier (spellLevel - 1) and the same power-to-ticks conversion as onCast, so the tooltip
 * matches what a cast applies.
 */
package com.lanraria.somakespells.spells.fire;

import com.lanraria.somakespells.effect.fire.DevilTriggerEffect;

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
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class DevilTriggerSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "devil_trigger");

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(60.0) // 60 seconds
            .build();

    /**
     * castTime 0 matches the INSTANT cast type; mana cost and spell power grow with level from
     * these bases.
     */
    public DevilTriggerSpell() {
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 20;
        this.spellPowerPerLevel = 5;
        this.castTime = 0;
        this.baseManaCost = 50;
    }

    @Override
    public CastType getCastType() {
        return CastType.INSTANT;
    }

    @Override
    public DefaultConfig getDefaultConfig() { return defaultConfig; }

    @Override
    public ResourceLocation getSpellResource() {return spellId;}

    @Override
    public Optional<net.minecraft.sounds.SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.BLAZE_SHOOT);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }

    @Override
    public List<net.minecraft.network.chat.MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The first line is the effect's damage modifier at amplifier spellLevel - 1, shown as a
        // whole percent. The second is the duration from the same power * 20 ticks that onCast
        // uses.
        return List.of(
            net.minecraft.network.chat.Component.translatable("ui.irons_spellbooks.percent_damage", Utils.stringTruncation(DevilTriggerEffect.getDamageModifier(spellLevel - 1, caster) * 100.0f, 0)),
            net.minecraft.network.chat.Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getSpellPower(spellLevel, caster) * 20.0f, 1))
        );
    }

    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity,
                       CastSource castSource, MagicData playerMagicData) {
        // Player Effect: lasts as many seconds as the spell power
        int duration = (int) (getSpellPower(spellLevel, entity) * 20);
        // Duration is spell power in seconds converted to ticks, so power 30 gives 600 ticks. The
        // amplifier is spellLevel - 1, so level 1 maps to amplifier 0. The flags make the effect
        // non-ambient and hide its particles while keeping the HUD icon.
        entity.addEffect(new MobEffectInstance(com.lanraria.somakespells.registries.ModMobEffects.DEVIL_TRIGGER, duration, spellLevel - 1, false, false, true));

        // Burst: AOE around player
        float radius = 4.0f + spellLevel * 0.5f;
        // At level 3 the radius is 4 + 1.5 = 5.5 blocks and the damage is 4 + 6 = 10.
        float damage = 4.0f + spellLevel * 2.0f;

        // The box is the caster's hitbox grown by radius on every side, so it over-selects at the
        // corners. The squared-distance check below trims it to a sphere around the caster's
        // position.
        List<Entity> nearby = world.getEntities(entity, entity.getBoundingBox().inflate(radius));
        for (Entity target : nearby) {
            // Skips non-living entities, the caster itself and anything isAlliedTo reports as
            // allied.
            if (target instanceof LivingEntity living && target != entity && !target.isAlliedTo(entity)) {
                // Compared squared to avoid a square root: at level 3, 5.5 * 5.5 = 30.25.
                if (target.distanceToSqr(entity) <= radius * radius) {
                    DamageSources.applyDamage(living, damage, getDamageSource(entity));
                    // Fire time grows by 20 ticks per level, so level 3 sets 120 ticks (6
                    // seconds). This sets the remaining burn and does not add to an existing one.
                    living.setRemainingFireTicks(60 + spellLevel * 20);

                    // Standard explosion knockback
                    Vec3 dir = target.position().subtract(entity.position()).normalize();
                    // The push is 0.7 horizontally away from the caster plus a fixed 0.25 lift. A
                    // target at the caster's exact position has a zero direction after normalize
                    // and gets only the lift.
                    target.push(dir.x * 0.7, 0.25, dir.z * 0.7);
                }
            }
        }

        // Burst Visuals/VFX: Full shower of fire + exploding AOE fire
        if (world instanceof ServerLevel serverLevel) {
            // The visuals run only on a ServerLevel, whose sendParticles and playSound reach
            // nearby clients. The context decides which fire variant is drawn.
            com.lanraria.somakespells.util.FireElementContext context = com.lanraria.somakespells.util.FireElementContext.resolveForSpell(entity, this);
            io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions blastwave;
            net.minecraft.core.particles.ParticleOptions flameParticle;
            // Each variant pairs its own blastwave tint with its own flame particle. The blastwave
            // is given radius so the ring matches the damage area.
            if (context.isSoulFire()) {
                blastwave = new io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions(0.08f, 0.85f, 1.0f, radius);
                flameParticle = com.lanraria.somakespells.registries.ModParticles.SOUL_FIRE_FLAME_ANIM.get();
            } else if (context.isInfernalFire()) {
                blastwave = new io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions(0.20f, 0.95f, 0.15f, radius);
                flameParticle = com.lanraria.somakespells.registries.ModParticles.INFERNAL_FIRE_FLAME_ANIM.get();
            } else {
                blastwave = new io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions(1.0f, 0.45f, 0.05f, radius);
                flameParticle = com.lanraria.somakespells.registries.ModParticles.FIRE_FLAME_ANIM.get();
            }

            // AOE explosion effect
            MagicManager.spawnParticles(serverLevel, blastwave, entity.getX(), entity.getY() + 0.15, entity.getZ(), 1, 0, 0, 0, 0, true);

            // Full shower of fire around player
            serverLevel.sendParticles(flameParticle, entity.getX(), entity.getY() + 0.9, entity.getZ(),
                    40, 0.8, 0.5, 0.8, 0.08);
            // Each sendParticles call takes a count, a per-axis spread and a speed. Together they
            // give 40 flames, 15 lava drops and 20 smoke puffs around the caster's middle height.
            serverLevel.sendParticles(ParticleTypes.LAVA, entity.getX(), entity.getY() + 1.0, entity.getZ(),
                    15, 0.5, 0.4, 0.5, 0.1);
            serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE, entity.getX(), entity.getY() + 0.8, entity.getZ(),
                    20, 0.6, 0.4, 0.6, 0.05);

            // Strong feedback
            serverLevel.playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                    SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 2.0f, 0.85f);
            // A null player sends both sounds to every nearby listener, including the caster.
            serverLevel.playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                    SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1.3f, 1.3f);
        }

        // This call sits outside the ServerLevel check, so the base spell's cast handling runs on
        // either side after the burst.
        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }
}

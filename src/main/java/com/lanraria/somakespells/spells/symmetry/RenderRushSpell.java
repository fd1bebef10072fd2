/*
 * An instant spell that dashes the caster horizontally in the direction they face, with more speed
 * at higher spell levels. The constructor and config supply costs, level cap and cooldown to the
 * spell framework. onCast builds a push vector and lifts a grounded caster slightly. It then sets
 * the caster's velocity together with the flags that send it to the client, emits one ring
 * particle on the server, and grants a brief RENDER_RUSH effect before handing off to the base
 * onCast.
 */
package com.lanraria.somakespells.spells.symmetry;

import com.github.L_Ender.cataclysm.client.particle.Options.RingParticleOptions;
import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.registries.ModMobEffects;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class RenderRushSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "render_rush");
    /**
     * Field initializers run in declaration order, so this must stay above defaultConfig, which
     * reads it.
     */
    private final ResourceLocation symmetrySchool = MagicFromTheEastCompat.symmetrySchoolOrIce();

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.COMMON)
            .setSchoolResource(symmetrySchool)
            .setMaxLevel(5)
            .setCooldownSeconds(8)
            .build();

    public RenderRushSpell() {
        this.manaCostPerLevel = 5;
        this.baseManaCost = 20;
        this.baseSpellPower = 1;
        this.spellPowerPerLevel = 1;
        // A cast time of zero matches the INSTANT cast type below.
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
        return Optional.of(SoundEvents.TRIDENT_RIPTIDE_1.value());
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_INSTANT_CAST;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // No extra tooltip lines; the dash speed is not shown.
        return List.of();
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Horizontal speed grows 0.2 per level, e.g. level 1 gives 2.7 and level 5 (the config
        // maximum) gives 3.5.
        float power = 2.5f + spellLevel * 0.2f;
        Vec3 forward = caster.getLookAngle();
        // Dropping the vertical part keeps the dash flat whatever the pitch; looking straight up
        // or down leaves a near-zero vector that Vec3.normalize turns into zero, so no push
        // results.
        forward = new Vec3(forward.x, 0, forward.z).normalize();
        Vec3 vec = forward.scale(power);

        // Raising a grounded caster by 0.1 before the push means the new velocity starts off the
        // ground.
        if (caster.onGround()) {
            caster.setPos(caster.position().add(0, 0.1, 0));
        }
        caster.setDeltaMovement(vec);
        // hurtMarked makes the server send the new velocity to the client, which player movement
        // needs, and resetFallDistance keeps fall distance gathered before the dash from counting
        // toward fall damage.
        caster.hurtMarked = true;
        caster.resetFallDistance();
        caster.hasImpulse = true;

        if (level instanceof ServerLevel serverLevel) {
            // A single ring particle at chest height, with zero spread and speed, so it appears
            // exactly once at the caster.
            serverLevel.sendParticles(new RingParticleOptions(
                    0F, (float)(Math.PI / 2), 20,
                    86, 236, 204,
                    1.0F, 20, false, 0
            ), caster.getX(), caster.getY() + 1.0, caster.getZ(), 1, 0, 0, 0, 0);
        }

        // An 8-tick effect whose amplifier is the raw spell level; the three false flags make it
        // non-ambient, with no particles and no icon.
        caster.addEffect(new MobEffectInstance(
                ModMobEffects.RENDER_RUSH,
                8,
                spellLevel,
                false,
                false,
                false
        ));

        // The base onCast runs last, after movement and effect are already applied.
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }
}

/*
 * Defines an instant aqua spell that works on the server in three steps. It collects living
 * entities in a box in front of the caster, damages each non-allied one by the spell power and
 * gives Wet to those the damage lands on. It then sends a burst of splash particles. The
 * constructor fixes the cost, power and cooldown values the base spell reads. getDamage feeds both
 * onCast and the tooltip in getUniqueInfo, so the figure shown matches the damage dealt.
 */
package com.lanraria.somakespells.spells.aqua;

import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModSchools;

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

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Instant water slash: one sweep in front of the caster that hits each enemy in reach once and
 * leaves it Wet.
 */
public class HydroSlashSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "hydro_slash");
    private final DefaultConfig defaultConfig;

    public HydroSlashSpell() {
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.RARE)
                .setSchoolResource(ModSchools.AQUA.getId())
                .setMaxLevel(5)
                .setCooldownSeconds(8)
                .build();

        // These base and per-level values are what the mana cost and getSpellPower are computed
        // from. castTime 0 matches the INSTANT cast type.
        this.baseManaCost = 30;
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 8;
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
        return Optional.of(SoundEvents.PLAYER_ATTACK_SWEEP);
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.GENERIC_SPLASH);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ONE_HANDED_HORIZONTAL_SWING_ANIMATION;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // Hits and particles happen only on the server; super.onCast runs on both sides.
        if (level instanceof ServerLevel serverLevel) {
            float damage = getDamage(spellLevel, entity);
            Vec3 look = entity.getLookAngle();
            // Same reach as the fire slash: a 5 x 3 x 5 box centred 2.5 blocks along the look, at
            // 60% of eye height.
            Vec3 center = entity.position().add(0, entity.getEyeHeight() * 0.6, 0).add(look.scale(1.5));
            // inflate grows a zero-size box by 2.5, 1.5 and 2.5 on each side, and move(look)
            // pushes it out one more look vector. With an eye height of 1.62, the centre sits
            // about 0.97 blocks above the feet.
            AABB area = new AABB(center, center).inflate(2.5, 1.5, 2.5).move(look);

            // The filter leaves out the caster, dead entities and any target that friendly-fire
            // rules protect from the caster.
            List<LivingEntity> targets = serverLevel.getEntitiesOfClass(LivingEntity.class, area,
                    target -> target != entity && target.isAlive() && !DamageSources.isFriendlyFireBetween(entity, target));
            for (LivingEntity target : targets) {
                // Wet is added only when applyDamage reports that the hit landed. It lasts 100
                // ticks (5 seconds) at amplifier 0, with its particles hidden and its icon shown.
                if (DamageSources.applyDamage(target, damage, getDamageSource(entity))) {
                    target.addEffect(new MobEffectInstance(ModMobEffects.WET, 100, 0, false, false, true));
                }
            }

            // The centre plus one look vector is the middle of the moved box, so the 40 splash
            // particles, spread 1, 0.5 and 1 at speed 0.1, fill the hit area.
            Vec3 splash = center.add(look);
            serverLevel.sendParticles(ParticleTypes.SPLASH, splash.x, splash.y, splash.z, 40, 1.0, 0.5, 1.0, 0.1);
        }

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity entity) {
        // The tooltip damage comes from the same getDamage as onCast, truncated to one decimal.
        return List.of(
            Component.translatable("ui.irons_spellbooks.damage",
                Utils.stringTruncation(getDamage(spellLevel, entity), 1))
        );
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }
}

/*
 * Casts an instant lightning cut: one slash in front of the caster. Every living, non-allied
 * entity in a 5 x 3 x 5 box centred 2.5 blocks along the look takes the spell's damage and is
 * electrocuted, and a LightningCutParticleOptions slash is drawn where the cut lands.
 */
package com.lanraria.somakespells.spells.lightning;

import com.lanraria.somakespells.particle.LightningCutParticleOptions;
import com.lanraria.somakespells.registries.ModMobEffects;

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
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.List;
import java.util.Optional;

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

public class LightningCutSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "lightning_cut");
    /**
     * Rare, five levels, 8 second cooldown.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(SchoolRegistry.LIGHTNING_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(8)
            .build();

    public LightningCutSpell() {
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 8;
        this.spellPowerPerLevel = 2;
        this.castTime = 0;
        this.baseManaCost = 30;
    }

    /**
     * Lists only damage, because the hit box in onCast is a fixed size at every level.
     */
    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage",
                        Utils.stringTruncation(getDamage(spellLevel, caster), 1))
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
        // The start sound is the vanilla sweep, while the finish sound is the lightning woosh.
        return Optional.of(SoundEvents.PLAYER_ATTACK_SWEEP);
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundRegistry.LIGHTNING_WOOSH_01.get());
    }

    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        if (world instanceof ServerLevel serverLevel) {
            float damage = getDamage(spellLevel, entity);
            Vec3 look = entity.getLookAngle();
            // Starts at 60% of eye height above the feet and steps 1.5 blocks along the unit look
            // vector. For an eye height of 1.62 looking along +x, that point is the feet plus
            // (1.5, 0.972, 0).
            Vec3 center = entity.position().add(0, entity.getEyeHeight() * 0.6, 0).add(look.scale(1.5));
            // Grows a zero-size box by 2.5, 1.5, 2.5, giving 5 x 3 x 5, then shifts it one more
            // block along the look. In the example above, x spans 0.0 to 5.0 from the feet, y
            // spans -0.528 to 2.472 and z spans -2.5 to 2.5.
            AABB area = new AABB(center, center).inflate(2.5, 1.5, 2.5).move(look);

            // Leaves out the caster, dead entities and anyone the friendly-fire check pairs with
            // the caster. Every other living entity touching the box is hit, with no line-of-sight
            // test.
            List<LivingEntity> targets = serverLevel.getEntitiesOfClass(LivingEntity.class, area,
                    target -> target != entity && target.isAlive() && !DamageSources.isFriendlyFireBetween(entity, target));
            for (LivingEntity target : targets) {
                // Electrocution is added only when applyDamage returns true. It lasts 100 ticks (5
                // s) at amplifier 0, with the ambient, visible and icon flags all true.
                if (DamageSources.applyDamage(target, damage, getDamageSource(entity))) {
                    target.addEffect(new MobEffectInstance(ModMobEffects.ELECTROCUTED, 100, 0, true, true, true));
                }
            }

            // Alternates the slash's side by tick parity, so consecutive cuts look different.
            boolean mirror = entity.tickCount % 2 == 0;
            // One particle with zero spread and speed is placed at the 1.5-block point, not at the
            // box centre. It carries the look vector cast to floats so the slash is drawn facing
            // the cut.
            MagicManager.spawnParticles(serverLevel, new LightningCutParticleOptions((float) look.x, (float) look.y, (float) look.z, mirror, false, 1.0f),
                    center.x, center.y, center.z, 1, 0, 0, 0, 0, true);
        }
        // Runs on both sides, after any damage has been dealt on the server.
        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * The damage is the plain spell power for this level and caster, with no scaling.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ONE_HANDED_HORIZONTAL_SWING_ANIMATION;
    }
}

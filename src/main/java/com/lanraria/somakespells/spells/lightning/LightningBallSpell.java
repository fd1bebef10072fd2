/*
 * Configures an uncommon, ten-level lightning spell that spawns one projectile per cast. On the
 * server, onCast creates a LightningBallProjectile at eye height and copies onto it the damage
 * from getDamage and the radius from getExplosionRadius. It then aims the ball along the look and
 * adds it to the world, so the projectile handles everything after the throw. The tooltip reads
 * the same two helpers, so the values it shows are the ones a cast hands to the ball.
 */
package com.lanraria.somakespells.spells.lightning;

import com.lanraria.somakespells.entity.LightningBallProjectile;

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
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Instant spell that fires a ball of lightning along the caster's look direction. On impact it
 * bursts, damaging everything in its explosion radius with falloff and electrocuting them.
 */
public class LightningBallSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "lightning_ball");
    /**
     * Ten levels with an 8 second cooldown. At level 10, getExplosionRadius reaches 7.5.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.UNCOMMON)
            .setSchoolResource(SchoolRegistry.LIGHTNING_RESOURCE)
            .setMaxLevel(10)
            .setCooldownSeconds(8)
            .build();

    /**
     * castTime 0 matches the INSTANT cast type. The mana and power fields are read by the
     * inherited AbstractSpell methods.
     */
    public LightningBallSpell() {
        this.manaCostPerLevel = 5;
        this.baseSpellPower = 10;
        this.spellPowerPerLevel = 2;
        this.castTime = 0;
        this.baseManaCost = 30;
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
        return Optional.of(SoundRegistry.LIGHTNING_CAST.get());
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_INSTANT_CAST;
    }

    /**
     * Uses the same helpers that onCast passes to the projectile, so the damage and radius shown
     * match a real cast at that level.
     */
    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage",
                        Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.radius",
                        Utils.stringTruncation(getExplosionRadius(spellLevel), 1))
        );
    }

    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // Only the server creates the ball. The client still falls through to the inherited onCast
        // below.
        if (!world.isClientSide) {
            LightningBallProjectile ball = new LightningBallProjectile(world, entity);
            // An entity's position is the bottom of its bounding box, so dropping it by half the
            // box height centres the ball on the caster's eyes.
            ball.setPos(entity.getEyePosition().add(0, -ball.getBbHeight() * 0.5, 0));
            // Damage and radius are set before addFreshEntity, so the ball enters the world
            // already carrying them.
            ball.setDamage(getDamage(spellLevel, entity));
            ball.setExplosionRadius(getExplosionRadius(spellLevel));
            ball.shoot(entity.getLookAngle());
            world.addFreshEntity(ball);
        }

        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }

    /**
     * Half a block per level on top of 2.5: level 1 gives 3.0 and level 10 gives 7.5.
     */
    private float getExplosionRadius(int spellLevel) {
        return 2.5f + spellLevel * 0.5f;
    }
}

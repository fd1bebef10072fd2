/*
 * Casts an instant dance of lightning lances: a number of LightningLanceDanceProjectile that grows
 * with level, fired from just below the eyes in an even horizontal fan around the look direction.
 * Each lance carries the full spell damage.
 */
package com.lanraria.somakespells.spells.lightning;

import com.lanraria.somakespells.entity.LightningLanceDanceProjectile;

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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LightningDanceSpell extends AbstractSpell {
    /**
     * Half-width of the fan: the outermost lances leave 20 degrees either side of the look.
     */
    private static final float FAN_YAW_DEGREES = 20.0f;

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "lightning_dance");
    /**
     * Rare, five levels, 15 second cooldown. At the top level getCount gives seven lances.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(SchoolRegistry.LIGHTNING_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(15)
            .build();

    /**
     * The power fields are per lance: each of the count lances receives the whole getSpellPower
     * value.
     */
    public LightningDanceSpell() {
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 5;
        this.spellPowerPerLevel = 2;
        this.castTime = 0;
        this.baseManaCost = 30;
    }

    /**
     * Shows the per-lance damage and the lance count, both from the helpers onCast uses.
     */
    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage",
                        Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.projectile_count", getCount(spellLevel))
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
        // Plays no sound at the start of the cast. The lightning cast sound plays at the finish.
        return Optional.empty();
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundRegistry.LIGHTNING_CAST.get());
    }

    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        if (world instanceof ServerLevel serverLevel) {
            // The count and damage are computed once per cast and shared by every lance in the
            // loop.
            int count = getCount(spellLevel);
            float damage = getDamage(spellLevel, entity);
            // Sits 0.3 blocks below the eyes. Every lance starts from this same point and only
            // their directions differ.
            Vec3 spawnPos = entity.position().add(0, entity.getEyeHeight() - 0.3D, 0);

            for (int i = 0; i < count; i++) {
                // Spreads the lances evenly from -1 to 1 across the fan.
                float t = count <= 1 ? 0.0f : (float) i / (count - 1) * 2.0f - 1.0f;
                // With count 3, t is -1, 0 and 1, giving yaw offsets of -20, 0 and +20 degrees.
                // With count 7 the steps are about 6.7 degrees. The count <= 1 branch keeps a lone
                // lance straight ahead instead of dividing 0 by 0. Pitch is copied from the
                // caster, so the whole fan tilts with the look.
                Vec3 dir = Vec3.directionFromRotation(entity.getXRot(), entity.getYRot() + t * FAN_YAW_DEGREES);

                // Position, direction and damage are all set before addFreshEntity, so each lance
                // spawns already aimed and armed.
                LightningLanceDanceProjectile lance = new LightningLanceDanceProjectile(serverLevel, entity);
                lance.setPos(spawnPos);
                lance.shoot(dir);
                lance.setDamage(damage);
                serverLevel.addFreshEntity(lance);
            }
        }
        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }

    /**
     * Both the tooltip and onCast read this, so the count shown is the count fired.
     */
    private int getCount(int spellLevel) {
        // Three lances at level 1, seven at level 5.
        return 2 + spellLevel;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_INSTANT_CAST;
    }
}

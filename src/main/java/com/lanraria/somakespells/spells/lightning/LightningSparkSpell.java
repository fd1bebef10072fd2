/*
 * Casts an instant single spark: one CustomSparkEntity thrown along the look direction. Unlike the
 * swarm sparks, it keeps chaining on, so its impact sends one more spark to the nearest enemy.
 */
package com.lanraria.somakespells.spells.lightning;

import com.lanraria.somakespells.entity.CustomSparkEntity;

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

public class LightningSparkSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "lightning_spark");
    /**
     * Common, ten levels, 2 second cooldown.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.COMMON)
            .setSchoolResource(SchoolRegistry.LIGHTNING_RESOURCE)
            .setMaxLevel(10)
            .setCooldownSeconds(2)
            .build();

    /**
     * Same cost and power numbers as the lash and strike spells, so all three deal the same damage
     * at a given level.
     */
    public LightningSparkSpell() {
        this.manaCostPerLevel = 5;
        this.baseSpellPower = 5;
        this.spellPowerPerLevel = 1;
        this.castTime = 0;
        this.baseManaCost = 20;
    }

    /**
     * Shows one damage figure, which onCast uses for both the direct hit and the area hit.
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
        return Optional.empty();
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundRegistry.LIGHTNING_CAST.get());
    }

    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        if (world instanceof ServerLevel serverLevel) {
            // Computed once and passed to the spark twice, as direct damage and as area damage.
            float damage = getDamage(spellLevel, entity);
            Vec3 look = entity.getLookAngle();

            // The spark gets its owner and level from the constructor. No position is set in this
            // method.
            CustomSparkEntity spark = new CustomSparkEntity(entity, serverLevel);
            // Registers this spell on the spark, alongside the damage value set on the next lines.
            spark.setSpell(this);
            spark.setDamage(damage);
            // The area damage equals the direct damage rather than a fraction of it, over a
            // 1.5-block radius.
            spark.setAreaDamage(damage);
            spark.setAreaRadius(1.5f);
            spark.setShouldChain(true);
            // Thrown along the unit look vector with 1.35f and 0.0f as the speed and inaccuracy
            // arguments.
            spark.shoot(look.x, look.y, look.z, 1.35f, 0.0f);
            // All settings are applied before the spark is added, so it enters the world fully
            // configured.
            serverLevel.addFreshEntity(spark);
        }
        // Runs on both sides. The client only reaches this call.
        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_INSTANT_CAST;
    }
}

/*
 * Casts an instant lightning strike along the look direction. onCast casts a RANGE-block ray from
 * the eyes, stopping at the first block or entity, and places a ThrustLightningEntity at the end
 * point. A living, non-allied entity hit there takes the spell's damage and is electrocuted.
 */
package com.lanraria.somakespells.spells.lightning;

import com.lanraria.somakespells.entity.ThrustLightningEntity;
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
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class LightningStrikeSpell extends AbstractSpell {
    /**
     * The maximum ray length, also shown directly as the tooltip distance.
     */
    private static final int RANGE = 30;
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "lightning_strike");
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
     * castTime 0 matches INSTANT. Damage grows by 1 per level through the inherited getSpellPower.
     */
    public LightningStrikeSpell() {
        this.manaCostPerLevel = 5;
        this.baseSpellPower = 5;
        this.spellPowerPerLevel = 1;
        this.castTime = 0;
        this.baseManaCost = 20;
    }

    /**
     * RANGE is passed as a whole number, not through stringTruncation like the damage value.
     */
    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage",
                        Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.distance", RANGE)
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
            // Casts a ray from the caster out to RANGE blocks. Its location is used as the strike
            // point whether the ray hit an entity, hit a block or reached its end.
            HitResult hit = Utils.raycastForEntity(serverLevel, entity, RANGE, true);
            Vec3 hitPos = hit.getLocation();

            // The visual is spawned at every cast, even when the ray hits nothing that can be
            // damaged.
            ThrustLightningEntity visual = new ThrustLightningEntity(serverLevel, hitPos.x, hitPos.y, hitPos.z);
            visual.setYRot(entity.getYRot());
            serverLevel.addFreshEntity(visual);

            // Damage applies only when the ray stopped on an entity that is living, alive and not
            // an ally. A block hit or a miss leaves just the visual.
            if (hit instanceof EntityHitResult entityHit
                    && entityHit.getEntity() instanceof LivingEntity target
                    && target.isAlive()
                    && !DamageSources.isFriendlyFireBetween(entity, target)) {
                // Damage is computed only on a valid hit. The 100-tick electrocution at amplifier
                // 0 is added only if applyDamage returns true.
                if (DamageSources.applyDamage(target, getDamage(spellLevel, entity), getDamageSource(entity))) {
                    target.addEffect(new MobEffectInstance(ModMobEffects.ELECTROCUTED, 100, 0, true, true, true));
                }
            }
        }
        // Runs on both sides, after the strike on the server.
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

/*
 * Defines a targeted blood spell for Iron's Spellbooks. The pre-cast check picks a living target
 * in front of the caster. On the server, onCast reads that target back from the cast data and
 * spawns a WitheredHeartEntity bound to caster and target. The entity gets the per-pulse damage
 * and the fixed DURATION. Before spawning, it discards any heart this caster already owns on that
 * target, so a recast replaces the old heart. The tooltip and the spawned entity both take their
 * damage from getDamagePerPulse, so they show and deal the same number.
 */
package com.lanraria.somakespells.spells.blood;

import com.lanraria.somakespells.entity.WitheredHeartEntity;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;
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

/**
 * Targeted blood spell that plants a withered heart on the chosen entity. The heart beats every
 * WitheredHeartEntity.PULSE_INTERVAL ticks for its duration, each beat dealing the spell's damage.
 * Recasting on the same target replaces the caster's earlier heart there instead of stacking.
 */
public class WitheredHeartSpell extends AbstractSpell {
    /**
     * Heart lifetime in ticks: 180 ticks is 9 seconds at 20 ticks per second. It feeds both the
     * tooltip's effect length and the entity, so changing it changes both together.
     */
    private static final int DURATION = 180;

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "withered_heart");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(20.0)
            .build();

    /**
     * Spell power starts at 4 and grows by 1 per level, and it is used directly as the damage of
     * each beat. The 15-tick castTime is the charge-up of the LONG cast.
     */
    public WitheredHeartSpell() {
        this.manaCostPerLevel = 10;
        this.baseManaCost = 40;
        this.baseSpellPower = 4;
        this.spellPowerPerLevel = 1;
        this.castTime = 15;
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return this.defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return this.spellId;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundRegistry.HEARTSTOP_CAST.get());
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_ANIMATION;
    }

    @Override
    public AnimationHolder getCastFinishAnimation() {
        return SpellAnimations.ANIMATION_INSTANT_CAST;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamagePerPulse(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(DURATION, 1))
        );
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        // Looks up to 24 blocks ahead with a 0.35 aim tolerance. The cast only begins when a
        // target is found. onCast depends on the TargetEntityCastData this check leaves in the
        // magic data.
        return Utils.preCastTargetHelper(level, caster, playerMagicData, this, 24, 0.35F);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        ICastData iCastData = playerMagicData.getAdditionalCastData();

        // Spawning happens only on the server, and only when the cast data carries a target.
        // Otherwise nothing is placed, but the base cast handling below still runs.
        if (level instanceof ServerLevel serverLevel && iCastData instanceof TargetEntityCastData targetCastData) {
            LivingEntity target = targetCastData.getTarget(serverLevel);
            // Skips a target that could not be resolved, that died during the charge, or that is
            // the caster itself.
            if (target != null && target != caster && target.isAlive()) {
                // Searches the target's bounding box grown by 2 blocks on every side.
                // isOwnedBy(caster, target) limits the removal to this caster's hearts on this
                // target, so hearts from other casters keep running.
                for (WitheredHeartEntity heart : serverLevel.getEntitiesOfClass(WitheredHeartEntity.class,
                        target.getBoundingBox().inflate(2.0), heart -> heart.isOwnedBy(caster, target))) {
                    heart.discard();
                }
                serverLevel.addFreshEntity(new WitheredHeartEntity(serverLevel, caster, target,
                        getDamagePerPulse(spellLevel, caster), DURATION));
            }
        }

        // Runs the base spell's cast handling whether or not a heart was spawned.
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * Returns raw spell power, so any spell power bonus on the caster raises each beat one for
     * one.
     */
    private float getDamagePerPulse(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }
}

/*
 * Links the caster to a chosen ally through a controller entity, using a long cast. Before
 * casting, checkPreCastConditions refuses if the caster already has an active link on the server.
 * Otherwise it uses the target helper to pick a valid ally within TARGET_RANGE, which is stored as
 * TargetEntityCastData. At cast end, onCast checks that target again, spawns a
 * SacredPhoenixBlessingControllerEntity with duration, stun, pulse damage and radius that scale
 * with level, and mounts the caster on it once it is added. The public getters expose these
 * values, and damage from this spell sets zero invulnerability frames.
 */
package com.lanraria.somakespells.spells.holy;

import com.lanraria.somakespells.entity.SacredPhoenixBlessingControllerEntity;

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
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class SacredPhoenixBlessingSpell extends AbstractSpell {

    private static final int TARGET_RANGE = 24;
    /**
     * The base duration is 120 ticks, plus 20 ticks per level above 1.
     */
    private static final int BASE_DURATION_TICKS = 20 * 6;
    private static final int DURATION_PER_LEVEL_TICKS = 20;
    /**
     * The stun starts at 60 ticks and loses 4 per level, with a floor of 40 ticks in
     * getStunDuration.
     */
    private static final int BASE_STUN_TICKS = 20 * 3;
    private static final int STUN_REDUCTION_PER_LEVEL_TICKS = 4;
    /**
     * Pulses come every 24 ticks (1.2 s) at every level; this value is read by the tooltip and
     * getPulseInterval.
     */
    private static final int PULSE_INTERVAL_TICKS = 24;

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "sacred_phoenix_blessing");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.LEGENDARY)
            .setSchoolResource(SchoolRegistry.HOLY_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(55)
            .build();

    public SacredPhoenixBlessingSpell() {
        this.baseManaCost = 90;
        this.manaCostPerLevel = 20;
        // These values are the inputs to getSpellPower, and getPulseDamage scales from that
        // result.
        this.baseSpellPower = 8;
        this.spellPowerPerLevel = 1;
        this.castTime = 30;
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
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
        return Optional.of(SoundEvents.BEACON_POWER_SELECT);
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.TOTEM_USE);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_RAISED_HAND;
    }

    @Override
    public AnimationHolder getCastFinishAnimation() {
        return SpellAnimations.ANIMATION_INSTANT_CAST;
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        // The active-link check runs only on the server; a client-side call goes straight to the
        // target helper.
        if (level instanceof ServerLevel serverLevel && SacredPhoenixBlessingControllerEntity.hasActiveLink(serverLevel, entity)) {
            return false;
        }

        // The helper accepts only targets within 24 blocks that pass isValidAlly, and its result
        // decides whether the cast may start.
        return Utils.preCastTargetHelper(
                level,
                entity,
                playerMagicData,
                this,
                TARGET_RANGE,
                0.35F,
                true,
                target -> isValidAlly(entity, target)
        );
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getPulseDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getDuration(spellLevel), 1)),
                Component.translatable("ui.somakespells.pulse_interval", Utils.timeFromTicks(PULSE_INTERVAL_TICKS, 1)),
                Component.translatable("ui.somakespells.stun_duration", Utils.timeFromTicks(getStunDuration(spellLevel), 1))
        );
    }

    @Override
    public SpellDamageSource getDamageSource(Entity projectile, Entity attacker) {
        // With zero invulnerability frames, hits from this spell do not leave the target immune to
        // the next hit.
        return super.getDamageSource(projectile, attacker).setIFrames(0);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        ICastData castData = playerMagicData.getAdditionalCastData();
        // If the cast data is missing or has another type, no controller is spawned, but
        // super.onCast still runs.
        if (level instanceof ServerLevel serverLevel
                && castData instanceof TargetEntityCastData targetCastData) {
            LivingEntity target = targetCastData.getTarget(serverLevel);
            // The target is checked again because it may have died, gone into spectator mode or
            // changed teams during the 30-tick cast.
            if (isValidAlly(entity, target)) {
                SacredPhoenixBlessingControllerEntity controller = new SacredPhoenixBlessingControllerEntity(
                        serverLevel,
                        entity,
                        target,
                        spellLevel,
                        getDuration(spellLevel),
                        getStunDuration(spellLevel),
                        getPulseDamage(spellLevel, entity),
                        getRadius(spellLevel)
                );
                // The caster mounts only if the controller was actually added to the world;
                // passing true forces the ride.
                if (serverLevel.addFreshEntity(controller)) {
                    entity.startRiding(controller, true);
                }
            }
        }

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    private static boolean isValidAlly(LivingEntity caster, LivingEntity target) {
        // This rejects a null target, the caster itself, dead targets and spectators.
        if (target == null || target == caster || !target.isAlive() || target.isSpectator()) {
            return false;
        }
        // When neither side has a team, only player-to-player pairs count as allies; otherwise
        // isAlliedTo decides.
        if (caster.getTeam() == null && target.getTeam() == null) {
            return caster instanceof Player && target instanceof Player;
        }
        return caster.isAlliedTo(target);
    }

    public int getDuration(int spellLevel) {
        // Level 1 gives 120 ticks (6 s); level 5 gives 120 + 4 * 20 = 200 ticks (10 s).
        return BASE_DURATION_TICKS + ((spellLevel - 1) * DURATION_PER_LEVEL_TICKS);
    }

    public int getStunDuration(int spellLevel) {
        // Level 1 gives 60 ticks and level 5 gives 60 - 16 = 44; the 40-tick floor first applies
        // at level 6, above the default maximum of 5.
        return Math.max(40, BASE_STUN_TICKS - ((spellLevel - 1) * STUN_REDUCTION_PER_LEVEL_TICKS));
    }

    public int getPulseInterval() {
        return PULSE_INTERVAL_TICKS;
    }

    public float getPulseDamage(int spellLevel, LivingEntity caster) {
        // For example, a spell power of 10 gives 2 + 10 * 0.7 = 9 damage per pulse.
        return 2.0f + (getSpellPower(spellLevel, caster) * 0.7f);
    }

    public float getRadius(int spellLevel) {
        // Level 1 gives a radius of 4.0 and level 5 gives 4.0 + 4 * 0.5 = 6.0.
        return 4.0f + (spellLevel - 1) * 0.5f;
    }
}

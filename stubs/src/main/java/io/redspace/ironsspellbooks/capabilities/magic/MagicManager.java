/* Stand-in for Iron's Spells 'n Spellbooks's MagicManager: ticks every caster's magic (mana regen, cooldowns, recasts, cast time). */
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.IPresetSpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import java.util.List;

public class MagicManager {
    /** A CONTINUOUS spell takes effect (onCast, paying mana) once every this many ticks. */
    public static final int CONTINUOUS_CAST_TICK_INTERVAL = 10;
    /** Share of max mana regained per second at a mana regen of 1.0. */
    public static final float MANA_REGEN_PER_SECOND = 0.01f;

    /** Server side: ticks the player's magic and sets up the spell container of preset items held in hand. */
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (!player.level().isClientSide()) {
            tick(player);
            for (ItemStack stack : List.of(player.getMainHandItem(), player.getOffhandItem())) {
                if (stack.getItem() instanceof IPresetSpellContainer preset && !ISpellContainer.isSpellContainer(stack)) {
                    preset.initializeSpellContainer(stack);
                }
            }
        }
    }

    /** One server tick of an entity's magic: mana regen, cooldowns, recasts and a running cast. */
    public static void tick(LivingEntity entity) {
        MagicData magicData = MagicData.getPlayerMagicData(entity);
        float maxMana = MagicData.getMaxMana(entity);
        if (magicData.getMana() != maxMana) {
            float regen = maxMana * MANA_REGEN_PER_SECOND / 20f * attribute(entity);
            magicData.setMana(Math.min(maxMana, magicData.getMana() + regen));
        }
        magicData.getPlayerCooldowns().tick(1);
        magicData.getPlayerRecasts().tick(1);
        if (magicData.isCasting()) {
            tickCast(entity, magicData);
        }
    }

    private static void tickCast(LivingEntity entity, MagicData magicData) {
        Level level = entity.level();
        AbstractSpell spell = SpellRegistry.getSpell(magicData.getCastingSpellId());
        int spellLevel = magicData.getCastingSpellLevel();
        CastSource castSource = magicData.getCastSource();
        spell.onServerCastTick(level, spellLevel, entity, magicData);
        if (!magicData.isCasting()) {
            return;
        }
        if (spell.getCastType() == CastType.CONTINUOUS) {
            int elapsed = magicData.getCastDuration() - magicData.getCastDurationRemaining();
            if (elapsed % CONTINUOUS_CAST_TICK_INTERVAL == 0) {
                if (castSource.consumesMana() && magicData.getMana() < spell.getManaCost(spellLevel)) {
                    finishCast(entity, magicData, spell, spellLevel, castSource, true);
                    return;
                }
                spell.castSpell(level, spellLevel, entity, castSource, magicData, false);
            }
        }
        magicData.handleCastDuration();
        if (magicData.getCastDurationRemaining() <= 0) {
            if (spell.getCastType() == CastType.LONG) {
                spell.castSpell(level, spellLevel, entity, castSource, magicData, false);
            }
            finishCast(entity, magicData, spell, spellLevel, castSource, false);
        }
    }

    /** Ends the running cast: onServerCastComplete, the cooldown (unless a recast is running), state cleared. */
    public static void finishCast(LivingEntity entity, MagicData magicData, AbstractSpell spell, int spellLevel, CastSource castSource, boolean cancelled) {
        spell.onServerCastComplete(entity.level(), spellLevel, entity, magicData, cancelled);
        if (castSource.respectsCooldown() && !magicData.getPlayerRecasts().hasRecastForSpell(spell.getSpellId())
                && (!cancelled || spell.getCastType() == CastType.CONTINUOUS)) {
            addCooldown(entity, magicData, spell, castSource);
        }
        magicData.resetCastingState();
    }

    /** Cooldown after cooldown reduction: 1.2 reduction gives 80% of the spell's cooldown. */
    public static int getEffectiveSpellCooldown(AbstractSpell spell, LivingEntity entity, CastSource castSource) {
        AttributeInstance instance = entity.getAttribute(AttributeRegistry.COOLDOWN_REDUCTION);
        double reduction = instance == null ? 1.0 : instance.getValue();
        // castSource is ignored in this stub and the reduction is applied linearly, floored at
        // zero (reduction 2.5 gives no cooldown), whereas Iron's Spells soft-caps the reduction
        // and scales sword casts by a configured multiplier.
        return (int) Math.round(spell.getSpellCooldown() * Math.max(0.0, 2.0 - reduction));
    }

    public static void addCooldown(LivingEntity entity, MagicData magicData, AbstractSpell spell, CastSource castSource) {
        magicData.getPlayerCooldowns().addCooldown(spell, getEffectiveSpellCooldown(spell, entity, castSource));
    }

    /** Particles seen by players (nothing is drawn here); sent through the server level. */
    public static void spawnParticles(Level level, ParticleOptions particle, double x, double y, double z, int count,
                                      double deltaX, double deltaY, double deltaZ, double speed, boolean force) {
        // force is ignored in this stub, so ServerLevel.sendParticles keeps vanilla's normal
        // distance limit for each player, whereas Iron's Spells passes force on so far-off players
        // can still get the particles.
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(particle, x, y, z, count, deltaX, deltaY, deltaZ, speed);
        }
    }

    private static float attribute(LivingEntity entity) {
        AttributeInstance instance = entity.getAttribute(AttributeRegistry.MANA_REGEN);
        return instance == null ? 1f : (float) instance.getValue();
    }
}

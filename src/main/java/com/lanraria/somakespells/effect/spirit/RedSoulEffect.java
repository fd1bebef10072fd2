/*
 * Raises spirit spell power and drives server-side visuals for the entity holding it. Adding the
 * effect stores a fresh per-entity record keyed by UUID and starts the activation visual. Each
 * tick plays activation frames for the first nine ticks, then counts how long the holder stands
 * still on the ground and feeds that count to the aura visual. Removal drops the record and ends
 * the visuals. The records live in one static concurrent map shared by every instance.
 */
package com.lanraria.somakespells.effect.spirit;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.util.RedSoulVisuals;

import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class RedSoulEffect extends MagicMobEffect {
    public static final int BASE_DURATION_TICKS = 7200;

    public static final int MAX_DURATION_TICKS = 7200;
    public static final int WINGED_RUIN_COST_TICKS = 400;

    public static final double SPIRIT_SPELL_POWER_BONUS = 0.25D;

    private static final Map<UUID, VisualState> VISUAL_STATES = new ConcurrentHashMap<>();

    public RedSoulEffect(MobEffectCategory category, int color) {
        super(category, color);
        // The modifier is added only when the compat layer supplies a spirit spell power
        // attribute. ADD_MULTIPLIED_TOTAL multiplies the final value, so amplifier 0 gives ×1.25
        // and amplifier 1 gives ×1.5.
        MagicFromTheEastCompat.getSpiritSpellPowerAttribute().ifPresent(attribute -> addAttributeModifier(
                attribute,
                ResourceLocation.fromNamespaceAndPath("somakespells", "effect.red_soul.spirit_spell_power"),
                SPIRIT_SPELL_POWER_BONUS,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    @Override
    public void onEffectAdded(LivingEntity entity, int amplifier) {
        super.onEffectAdded(entity, amplifier);
        if (!entity.level().isClientSide) {
            VISUAL_STATES.put(entity.getUUID(), new VisualState());
            RedSoulVisuals.beginActivation(entity);
        }
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (!entity.level().isClientSide) {
            // Without a stored record, a mature state whose count starts at 10 is used, so the
            // activation frames are skipped.
            VisualState state = VISUAL_STATES.computeIfAbsent(entity.getUUID(), ignored -> VisualState.mature());
            state.activeTicks++;

            if (state.activeTicks <= 9) {
                RedSoulVisuals.tickActivation(entity, state.activeTicks);
            }

            // Idle means on the ground with horizontal speed under 0.05 blocks per tick (0.05² =
            // 0.0025); any movement resets the count to zero.
            if (entity.onGround() && entity.getDeltaMovement().horizontalDistanceSqr() < 0.0025D) {
                state.idleTicks++;
            } else {
                state.idleTicks = 0;
            }

            RedSoulVisuals.tickAura(entity, state.idleTicks);
        }
        return true;
    }

    /**
     * Returning true runs applyEffectTick on every tick, so both counters advance by exactly one
     * per tick.
     */
    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return true;
    }

    @Override
    public void onEffectRemoved(LivingEntity entity, int amplifier) {
        super.onEffectRemoved(entity, amplifier);
        if (!entity.level().isClientSide) {
            VISUAL_STATES.remove(entity.getUUID());
            RedSoulVisuals.deactivate(entity);
        }
    }

    private static final class VisualState {
        private int activeTicks;
        private int idleTicks;

        /**
         * Ten lies past the activation window of ticks 1–9, so a state built here never replays
         * activation.
         */
        private static VisualState mature() {
            VisualState state = new VisualState();
            state.activeTicks = 10;
            return state;
        }
    }
}

/*
 * Adds bonus fire and ice hits after physical melee damage. getEligibleAttacker only decides
 * whether a hit qualifies and records nothing. applyAuxiliaryDamages records the attacker–target
 * tick and then makes one hurt call per element, scaled by the player's attack charge. Both
 * methods share the thread-local guard and the tick map, so a nested hurt call cannot set off
 * another round, and a pair is handled at most once per tick.
 */
package com.lanraria.somakespells.event;

import com.lanraria.somakespells.registries.ModAttributes;
import com.lanraria.somakespells.registries.ModDamageTypes;

import dev.shadowsoffire.apothic_attributes.util.AttributesUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;

/**
 * Applies fire-damage and ice-damage attribute bonuses as separate
 * {@code hurt()} calls after a physical hit by a living attacker.
 *
 * <p>Recently-hit (attacker, target) pairs are tracked in {@link #LAST_AUXILIARY_HIT_TICK}
 * to prevent double-firing within the same game tick, and {@link #IS_PROCESSING_AUXILIARY}
 * prevents recursive calls.
 */
public final class ElementalAttributeDamageHandler {

	/** Functional interface for post-hit effects, used in auxiliary damage logic. */
	@FunctionalInterface
	private interface PostHitEffect {
		/**
		 * damageDealt is the amount after attack-strength scaling, the same value passed to hurt.
		 */
		void apply(LivingEntity attacker, LivingEntity target, float damageDealt);
	}

	/**
	 * Damage threshold at or below which no auxiliary hit is fired.
	 * Prevents near-zero attribute values from spawning pointless hits.
	 */
	private static final float MIN_DAMAGE = 0.001F;

	/**
	 * Re-entrancy guard. True while the auxiliary fire/ice {@code hurt()} calls
	 * run, so that they do not trigger another round of auxiliary damage.
	 */
	private static final ThreadLocal<Boolean> IS_PROCESSING_AUXILIARY =
		ThreadLocal.withInitial(() -> false);

	/**
	 * Deduplication map: (attackerId packed with targetId) to the game tick when the
	 * auxiliary damage was last applied. Prevents auxiliary damage from firing more
	 * than once per pair within the same tick.
	 */
	private static final Map<Long, Long> LAST_AUXILIARY_HIT_TICK = new ConcurrentHashMap<>();

	private ElementalAttributeDamageHandler() {
	}

	/**
	 * Returns the attacker if they are eligible to deal auxiliary fire/ice
	 * damage for this hit, or {@code null} if the hit should be skipped.
	 *
	 * <ul>
	 *   <li>Not already processing auxiliary damage.</li>
	 *   <li>Not a client world.</li>
	 *   <li>{@code damage > MIN_DAMAGE} (no zero-damage hits).</li>
	 *   <li>Target's {@code invulnerableTime} is at most 10.</li>
	 *   <li>Not a fire or ice damage type, which prevents double-counting.</li>
	 *   <li>Is physical damage whose direct entity is a living attacker.</li>
	 *   <li>Was not already processed for this pair in the current tick.</li>
	 * </ul>
	 */
	public static LivingEntity getEligibleAttacker(LivingEntity target, DamageSource source, float damage) {
		if (IS_PROCESSING_AUXILIARY.get() || target.level().isClientSide() || damage <= MIN_DAMAGE) {
			return null;
		}

		if (target.invulnerableTime > 10) {
			return null;
		}

		if (source.is(ModDamageTypes.FIRE_DAMAGE)
			|| source.is(ModDamageTypes.ICE_DAMAGE)
			|| !AttributesUtil.isPhysicalDamage(source)) {
			return null;
		}

		if (!(source.getDirectEntity() instanceof LivingEntity attacker)) {
			return null;
		}

		// The attacker id fills the high 32 bits and the target id, masked, the low 32 so a
		// negative id cannot sign-extend over them; attacker 5 and target 7 give
		// 0x0000000500000007.
		long pairKey = ((long) attacker.getId() << 32) | (target.getId() & 0xFFFFFFFFL);
		long currentGameTime = target.level().getGameTime();
		Long lastHit = LAST_AUXILIARY_HIT_TICK.get(pairKey);
		// Any recorded tick at or after the current game time counts as already handled.
		if (lastHit != null && currentGameTime <= lastHit) {
			return null;
		}

		return attacker;
	}

	/**
	 * Fires fire-damage and ice-damage auxiliary hits from {@code attacker} onto
	 * {@code target}.
	 *
	 * <p>The call is wrapped in {@link #IS_PROCESSING_AUXILIARY} to prevent
	 * re-entrancy, and the (attackerId, targetId) pair is recorded with the
	 * current tick to suppress double-fires within the same game tick.
	 */
	public static void applyAuxiliaryDamages(LivingEntity attacker, LivingEntity target) {
		// The guard is checked again here so a direct call made during a nested hurt also returns
		// early.
		if (IS_PROCESSING_AUXILIARY.get()) {
			return;
		}

		long pairKey = ((long) attacker.getId() << 32) | (target.getId() & 0xFFFFFFFFL);
		long currentGameTime = target.level().getGameTime();
		// The tick is recorded before damage, so the pair stays blocked for this tick even if both
		// hurt calls fail.
		LAST_AUXILIARY_HIT_TICK.put(pairKey, currentGameTime);

		// Pruning runs only above 500 entries and removes entries older than 40 ticks, so the map
		// can stay above 500 when many hits are recent.
		if (LAST_AUXILIARY_HIT_TICK.size() > 500) {
			LAST_AUXILIARY_HIT_TICK.entrySet().removeIf(
				entry -> currentGameTime - entry.getValue() > 40
			);
		}

		// The finally block restores the saved value, so an exception thrown from hurt cannot
		// leave the guard stuck at true and switch off auxiliary damage on this thread.
		boolean prevProcessing = IS_PROCESSING_AUXILIARY.get();
		IS_PROCESSING_AUXILIARY.set(true);
		try {
			// Fire goes first, so the ice hit sees the target after the fire hit; if fire kills
			// it, the isDeadOrDying check skips ice.
			applyAuxiliaryDamage(
				attacker, target,
				getAttributeValueOrZero(attacker, ModAttributes.FIRE_DAMAGE),
				ModDamageTypes.FIRE_DAMAGE,
				ElementalAttributeDamageHandler::applyPostFireDamage
			);
			applyAuxiliaryDamage(
				attacker, target,
				getAttributeValueOrZero(attacker, ModAttributes.ICE_DAMAGE),
				ModDamageTypes.ICE_DAMAGE,
				ElementalAttributeDamageHandler::applyPostIceDamage
			);
		} finally {
			IS_PROCESSING_AUXILIARY.set(prevProcessing);
		}
	}

	/**
	 * Applies one auxiliary elemental hit.
	 *
	 * <p>Sequence:
	 * <ol>
	 *   <li>Scale the raw attribute value by the attack strength so charge-up
	 *       timing affects auxiliary damage.</li>
	 *   <li>Set {@code invulnerableTime = 0} on the target so the secondary
	 *       {@code hurt()} call is processed.</li>
	 *   <li>Call {@code hurt()} with the fire/ice damage source.</li>
	 *   <li>If the hit landed, apply the post-hit effect (burning / slowness).</li>
	 * </ol>
	 */
	private static void applyAuxiliaryDamage(LivingEntity attacker, LivingEntity target, float bonusDamage,
		ResourceKey<DamageType> damageType, PostHitEffect postHitEffect) {
		if (bonusDamage <= MIN_DAMAGE || target.isDeadOrDying()) {
			return;
		}

		float scaledBonusDamage = scaleWithAttackStrength(attacker, bonusDamage);
		if (scaledBonusDamage <= MIN_DAMAGE) {
			return;
		}

		// This reset is also needed before the ice hit, because the fire hit's own hurt call sets
		// invulnerableTime again.
		target.invulnerableTime = 0;

		// The post-hit effect runs only when hurt reports that damage landed, so a blocked
		// elemental hit adds no burning or slowness.
		if (target.hurt(attacker.damageSources().source(damageType, attacker), scaledBonusDamage)) {
			postHitEffect.apply(attacker, target, scaledBonusDamage);
		}
	}

	/**
	 * Scales {@code baseDamage} by {@code getAttackStrengthScale(0.5f)} squared,
	 * mapped into a 0.2x to 1.0x multiplier range.
	 * Non-player attackers always receive the full value.
	 */
	private static float scaleWithAttackStrength(LivingEntity attacker, float baseDamage) {
		if (attacker instanceof Player player) {
			// Example: a half-charged swing (0.5) gives 0.2 + 0.25 × 0.8 = 0.4, so 10 fire damage
			// becomes 4; a full charge keeps all 10.
			float attackStrength = player.getAttackStrengthScale(0.5f);
			// Quadratic on [0,1] maps to a 0.2x to 1.0x multiplier range.
			float multiplier = 0.2f + (attackStrength * attackStrength * 0.8f);
			return baseDamage * multiplier;
		}
		return baseDamage;
	}

	/**
	 * A missing entity or attribute, or an attribute absent from the entity's map, yields 0, which
	 * is below MIN_DAMAGE, so that element is skipped.
	 */
	private static float getAttributeValueOrZero(LivingEntity entity, Holder<Attribute> attribute) {
		if (entity == null || attribute == null) {
			return 0.0F;
		}

		AttributeInstance attributeInstance = entity.getAttribute(attribute);
		return attributeInstance != null ? (float) attributeInstance.getValue() : 0.0F;
	}

	private static void applyPostFireDamage(LivingEntity attacker, LivingEntity target, float damageDealt) {
		// Adds 10 fire ticks per point of damage, truncated and stacked on any fire already
		// burning: 3.5 damage adds 35 ticks.
		target.setRemainingFireTicks(target.getRemainingFireTicks() + (int) (10.0f * damageDealt));
	}

	private static void applyPostIceDamage(LivingEntity attacker, LivingEntity target, float damageDealt) {
		// 15 ticks per point, capped at 150: 4 damage lasts 60 ticks, and 20 damage hits the cap.
		int duration = (int) Math.min(150.0f, 15.0f * damageDealt);
		// The amplifier is floor(log2) of damage / 5, rounded and raised to at least 1: 4 damage
		// gives 1 and amplifier 0, 20 gives 4 and amplifier 2, 40 gives 8 and amplifier 3.
		int amp = Math.max(0, Mth.log2(Math.max(1, Math.round(damageDealt / 5.0f))));
		target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, duration, amp));
	}
}

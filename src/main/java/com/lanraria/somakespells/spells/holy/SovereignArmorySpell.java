/*
 * A long-cast spell that, on the server only, raycasts up to 48 blocks for a hostile living target
 * and then spawns a row of portal entities above and behind the caster, each paired with a
 * projectile aimed at that target or at the ray's end point. spawnArmory derives portal count,
 * launch interval, field radius and close delay from spell level and power. spawnPortalField
 * builds a horizontal frame from the caster's facing and orients each portal toward the aim point.
 * createRandomPortalPositions scatters the positions, pulling them back from blocks and keeping
 * them apart. Each portal also gets a second shot 40 ticks after its first projectile's launch.
 */
package com.lanraria.somakespells.spells.holy;

import com.lanraria.somakespells.entity.SovereignArmoryPortalEntity;
import com.lanraria.somakespells.entity.SovereignArmoryProjectileEntity;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.RaycastBuilder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.PartEntity;

public class SovereignArmorySpell extends AbstractSpell {
	private static final float TARGET_RANGE = 48.0f;
	private static final int FIRST_LAUNCH_DELAY = 18;
	private static final int BASE_LAUNCH_INTERVAL = 7;
	/**
	 * Ticks between a portal's first projectile launch and its configured second shot.
	 */
	private static final int SECOND_SHOT_DELAY_TICKS = 40;
	private static final int SECOND_PROJECTILE_LAUNCH_DELAY = 1;
	private static final int PORTAL_LINGER_TICKS = 30;
	private static final float BASE_PORTAL_RADIUS = 6.2f;
	private static final float MIN_PORTAL_SPACING = 3.0f;
	/**
	 * Random candidate positions tried per portal before the most widely spaced one is kept.
	 */
	private static final int POSITION_ATTEMPTS = 96;

	private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells",
			"sovereign_armory");
	private final DefaultConfig defaultConfig = new DefaultConfig()
			.setMinRarity(SpellRarity.EPIC)
			.setSchoolResource(SchoolRegistry.HOLY_RESOURCE)
			.setMaxLevel(8)
			.setCooldownSeconds(24)
			.build();

	public SovereignArmorySpell() {
		this.baseManaCost = 50;
		this.manaCostPerLevel = 8;
		this.baseSpellPower = 7;
		this.spellPowerPerLevel = 1;
		this.castTime = 20;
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
		return Optional.of(SoundEvents.AMETHYST_BLOCK_RESONATE);
	}

	@Override
	public AnimationHolder getCastStartAnimation() {
		return SpellAnimations.CHARGE_RAISED_HAND;
	}

	/**
	 * The projectile count shown is twice the portal count because each portal fires twice, and
	 * the effect length is the same span as the portal close delay.
	 */
	@Override
	public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
		return List.of(
				Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
				Component.translatable("ui.irons_spellbooks.projectile_count", Utils.stringTruncation(getTotalProjectileCount(spellLevel, caster), 0)),
				Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getAttackDurationTicks(spellLevel, caster), 1)));
	}

	@Override
	public SpellDamageSource getDamageSource(Entity projectile, Entity attacker) {
		// Zero invulnerability frames let staggered hits a few ticks apart each deal damage
		// instead of being absorbed by the target's hurt cooldown.
		return super.getDamageSource(projectile, attacker).setIFrames(0);
	}

	@Override
	public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource,
			MagicData playerMagicData) {
		// Entities are spawned only on the server, but the base cast handling runs on both sides.
		if (level instanceof ServerLevel serverLevel) {
			spawnArmory(serverLevel, spellLevel, caster);
		}
		super.onCast(level, spellLevel, caster, castSource, playerMagicData);
	}

	private void spawnArmory(ServerLevel level, int spellLevel, LivingEntity caster) {
		HitResult hitResult = RaycastBuilder.begin(level, caster)
				.range(TARGET_RANGE)
				.checkForBlocks(true)
				.bbInflation(0.4f)
				.filter(entity -> {
					// Multipart pieces are resolved to their parent so that hitting any part of a
					// large mob counts as hitting the mob.
					Entity candidate = normalizeTarget(entity);
					return candidate instanceof LivingEntity living
							&& living.isAlive()
							&& candidate != caster
							&& Utils.canHitWithRaycast(entity)
							&& !DamageSources.isFriendlyFireBetween(caster, candidate);
				})
				.build();

		// Stays null when the ray hits a block, hits nothing or finds an entity that fails the
		// checks. The aim point then falls back to the hit location.
		LivingEntity lockedTarget = null;
		if (hitResult instanceof EntityHitResult entityHitResult) {
			Entity candidate = normalizeTarget(entityHitResult.getEntity());
			if (candidate instanceof LivingEntity living
					&& living.isAlive()
					&& !DamageSources.isFriendlyFireBetween(caster, living)) {
				lockedTarget = living;
			}
		}

		Vec3 aimPoint = lockedTarget != null
				? lockedTarget.getBoundingBox().getCenter()
				: hitResult.getLocation();
		int portalCount = getPortalCount(spellLevel, caster);
		int launchInterval = getLaunchInterval(spellLevel, caster);
		float portalRadius = getPortalRadius(spellLevel, caster);
		// With 6 portals and an interval of 7: 18 + 5*7 + 40 + 1 = 94, so the shared close delay
		// is 94 + 30 = 124 ticks.
		int lastSecondLaunchTick = FIRST_LAUNCH_DELAY + (portalCount - 1) * launchInterval
				+ SECOND_SHOT_DELAY_TICKS + SECOND_PROJECTILE_LAUNCH_DELAY;
		int portalCloseDelay = lastSecondLaunchTick + PORTAL_LINGER_TICKS;

		spawnPortalField(level, caster, lockedTarget, aimPoint, getDamage(spellLevel, caster),
				portalCount, launchInterval, portalRadius, portalCloseDelay);
	}

	private void spawnPortalField(ServerLevel level, LivingEntity caster, LivingEntity lockedTarget, Vec3 aimPoint,
			float damage, int projectileCount, int launchInterval, float portalRadius, int portalCloseDelay) {
		Vec3 look = caster.getLookAngle();
		// Looking straight up or down leaves almost no horizontal component, so the head yaw
		// supplies the facing instead.
		Vec3 forward = new Vec3(look.x, 0, look.z);
		if (forward.lengthSqr() < 0.0001) {
			Vec3 fallback = Vec3.directionFromRotation(0.0f, caster.getYHeadRot());
			forward = new Vec3(fallback.x, 0, fallback.z);
		}
		forward = forward.normalize();

		Vec3 backward = forward.scale(-1.0);
		// Horizontal perpendicular to forward: a forward of (0,0,1) gives a right of (1,0,0).
		Vec3 right = new Vec3(forward.z, 0, -forward.x);
		// The field is anchored 0.75 above the top of the caster's bounding box.
		Vec3 fieldOrigin = caster.position().add(0, caster.getBbHeight() + 0.75, 0);
		List<Vec3> portalPositions = createRandomPortalPositions(level, caster, fieldOrigin, backward, right,
				portalRadius, projectileCount);

		for (int index = 0; index < projectileCount; index++) {
			Vec3 spawnPosition = portalPositions.get(index);
			Vec3 direction = aimPoint.subtract(spawnPosition);
			// A portal sitting on the aim point has no direction to it, so the caster's look
			// vector is used to avoid normalizing a zero vector.
			if (direction.lengthSqr() < 1.0e-6) {
				direction = caster.getLookAngle();
			}
			direction = direction.normalize();

			// Yaw and pitch are converted to degrees so that both the portal and the projectile
			// face the aim point.
			float yaw = (float) (Mth.atan2(direction.x, direction.z) * Mth.RAD_TO_DEG);
			float pitch = (float) (Mth.atan2(direction.y, direction.horizontalDistance()) * Mth.RAD_TO_DEG);

			// Launches are staggered by index. With an interval of 8, index 2 fires at tick 34 and
			// its second shot comes at tick 74.
			int launchDelay = FIRST_LAUNCH_DELAY + index * launchInterval;
			SovereignArmoryPortalEntity portal = new SovereignArmoryPortalEntity(
					level, spawnPosition, yaw, pitch, portalCloseDelay);
			portal.configureSecondShot(caster, lockedTarget, aimPoint, damage,
					launchDelay + SECOND_SHOT_DELAY_TICKS, SECOND_PROJECTILE_LAUNCH_DELAY,
					(index + 1) % 3);

			SovereignArmoryProjectileEntity projectile = new SovereignArmoryProjectileEntity(
					level, caster, spawnPosition, aimPoint, lockedTarget, damage, launchDelay, index % 3);
			level.addFreshEntity(portal);
			level.addFreshEntity(projectile);
		}
	}

	private static List<Vec3> createRandomPortalPositions(ServerLevel level, LivingEntity caster, Vec3 fieldOrigin,
			Vec3 backward, Vec3 right, float portalRadius, int projectileCount) {
		net.minecraft.util.RandomSource random = caster.getRandom();
		Vec3 obstructionOrigin = caster.getBoundingBox().getCenter();
		List<Vec3> positions = new ArrayList<>(projectileCount);
		// For a radius of 6.2 this is 5.2 + 1.984 = 7.184 blocks of maximum height above the
		// origin.
		double verticalSpread = 5.2 + portalRadius * 0.32;

		for (int index = 0; index < projectileCount; index++) {
			Vec3 bestCandidate = null;
			double bestSpacingSqr = -1.0;

			for (int attempt = 0; attempt < POSITION_ATTEMPTS; attempt++) {
				// The expansion grows linearly from 1.0 on the first attempt to 1.35 on the last.
				// Later attempts therefore sample a wider lateral and vertical range when spacing
				// is hard to satisfy.
				double expansion = 1.0 + 0.35 * attempt / (POSITION_ATTEMPTS - 1.0);
				double lateralOffset = randomBetween(random, -portalRadius * expansion, portalRadius * expansion);
				double verticalOffset = randomBetween(random, 0.35, verticalSpread * expansion);
				// Depth is measured behind the caster, from 2.4 to 5.2 + 0.12 × radius blocks.
				double depthOffset = randomBetween(random, 2.4, 5.2 + portalRadius * 0.12);
				Vec3 desiredPosition = fieldOrigin
						.add(right.scale(lateralOffset))
						.add(backward.scale(depthOffset))
						.add(0, verticalOffset, 0);
				// Clipping starts from the caster's center, so a portal is never placed on the far
				// side of a wall from the caster.
				Vec3 candidate = resolvePortalObstruction(level, obstructionOrigin, desiredPosition, caster);
				double spacingSqr = nearestPortalSpacingSqr(candidate, positions, right);

				// The farthest-spaced candidate so far is kept as the fallback. The first portal
				// sees infinite spacing and is accepted on its first attempt.
				if (spacingSqr > bestSpacingSqr) {
					bestSpacingSqr = spacingSqr;
					bestCandidate = candidate;
				}
				// The first candidate at least 3 blocks from every placed portal (9 squared) ends
				// the search.
				if (spacingSqr >= MIN_PORTAL_SPACING * MIN_PORTAL_SPACING) {
					bestCandidate = candidate;
					break;
				}
			}

			positions.add(bestCandidate != null ? bestCandidate : fieldOrigin.add(backward.scale(3.0)));
		}

		return positions;
	}

	/**
	 * Distance is measured only across the caster's view plane, using the lateral offset along
	 * right plus the height difference. Two portals at different depths but overlapping on screen
	 * therefore still count as close.
	 */
	private static double nearestPortalSpacingSqr(Vec3 candidate, List<Vec3> positions, Vec3 right) {
		if (positions.isEmpty()) {
			return Double.POSITIVE_INFINITY;
		}

		double nearestSqr = Double.POSITIVE_INFINITY;
		for (Vec3 existing : positions) {
			Vec3 delta = candidate.subtract(existing);
			double lateralDistance = delta.dot(right);
			double verticalDistance = delta.y;
			nearestSqr = Math.min(nearestSqr, lateralDistance * lateralDistance + verticalDistance * verticalDistance);
		}
		return nearestSqr;
	}

	private static double randomBetween(net.minecraft.util.RandomSource random, double minimum, double maximum) {
		return minimum + random.nextDouble() * (maximum - minimum);
	}

	private static Vec3 resolvePortalObstruction(ServerLevel level, Vec3 origin, Vec3 desiredPosition, Entity context) {
		// A block collider between the caster's center and the desired spot cuts the position
		// short. Fluids are ignored.
		BlockHitResult hit = level.clip(new ClipContext(origin, desiredPosition, ClipContext.Block.COLLIDER,
				ClipContext.Fluid.NONE, context));
		if (hit.getType() != HitResult.Type.BLOCK) {
			return desiredPosition;
		}
		Vec3 path = desiredPosition.subtract(origin);
		if (path.lengthSqr() < 1.0e-6) {
			return origin;
		}
		// The portal is backed off 0.35 blocks from the hit surface toward the caster so that it
		// does not sit inside the block.
		return hit.getLocation().subtract(path.normalize().scale(0.35));
	}

	private static Entity normalizeTarget(Entity entity) {
		return entity instanceof PartEntity<?> partEntity ? partEntity.getParent() : entity;
	}

	private float getDamage(int spellLevel, LivingEntity caster) {
		// For a spell power of 7, this gives 0.75 * 7 + 1 = 6.25 damage per projectile.
		return getSpellPower(spellLevel, caster) * 0.75f + 1.0f;
	}

	private int getPortalCount(int spellLevel, LivingEntity caster) {
		// Only spell power the caster adds beyond the casterless baseline counts, at one extra
		// portal per 4 points. The total is clamped to 6..16, so level 1 with no bonus gives 6
		// portals, and level 8 with a bonus of 5 is capped at 16.
		int powerBonus = Mth.floor(Math.max(0.0f, getSpellPower(spellLevel, caster) - getSpellPower(spellLevel, null)) / 4.0f);
		return Mth.clamp(5 + spellLevel + powerBonus, 6, 16);
	}

	private int getTotalProjectileCount(int spellLevel, LivingEntity caster) {
		return getPortalCount(spellLevel, caster) * 2;
	}

	private int getLaunchInterval(int spellLevel, LivingEntity caster) {
		float spellPower = getSpellPower(spellLevel, caster);
		// The interval grows with power: a power of 14 gives 7 + 1 = 8 ticks, and the addition is
		// capped at 3, giving at most 10.
		return BASE_LAUNCH_INTERVAL + Mth.clamp(Mth.floor(spellPower / 12.0f), 0, 3);
	}

	private float getPortalRadius(int spellLevel, LivingEntity caster) {
		float spellPower = getSpellPower(spellLevel, caster);
		// Level 1 with a spell power of 7 gives 6.2 + 0 + 0.28 = 6.48. Results are kept between
		// 6.2 and 10.5.
		return Mth.clamp(BASE_PORTAL_RADIUS + (spellLevel - 1) * 0.4f + spellPower * 0.04f, BASE_PORTAL_RADIUS, 10.5f);
	}

	private int getAttackDurationTicks(int spellLevel, LivingEntity caster) {
		int portalCount = getPortalCount(spellLevel, caster);
		// The same sum as the portal close delay in spawnArmory, so the tooltip matches the real
		// duration only while the two stay in step.
		return FIRST_LAUNCH_DELAY + (portalCount - 1) * getLaunchInterval(spellLevel, caster)
				+ SECOND_SHOT_DELAY_TICKS + SECOND_PROJECTILE_LAUNCH_DELAY + PORTAL_LINGER_TICKS;
	}
}

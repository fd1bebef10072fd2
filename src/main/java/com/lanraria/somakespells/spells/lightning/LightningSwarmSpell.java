/*
 * Casts an instant lightning volley: a number of spark projectiles that scales with level, all
 * aimed to converge on the point the caster is looking at. onCast works only on the server and
 * delegates to spawnDirectionalSwarm. That method finds the convergence point with a block raycast
 * and builds a right/up basis around the look direction. It then places each spark on a small ring
 * in front of the caster, with its own fanned-out launch direction. Sparks are dealt round-robin
 * into three waves, and the wave sets each spark's ring radius and part of its swarm
 * configuration.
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
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class LightningSwarmSpell extends AbstractSpell {

    /**
     * Farthest distance, in blocks, that the aim ray searches for a block to converge on.
     */
    private static final double CONVERGENCE_RANGE = 22.0;
    /**
     * Half-width of the horizontal fan: launch directions spread from -30 to +30 degrees around
     * the look direction.
     */
    private static final float CONE_YAW_DEGREES = 30.0f;
    /**
     * Largest vertical deviation of a launch direction, in degrees either side of the look
     * direction.
     */
    private static final float CONE_PITCH_DEGREES = 8.0f;

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "lightning_swarm");
    /**
     * Registration settings: epic at minimum, ten levels, and a 20 second cooldown.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.LIGHTNING_RESOURCE)
            .setMaxLevel(10)
            .setCooldownSeconds(20)
            .build();

    public LightningSwarmSpell() {
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 5;
        this.spellPowerPerLevel = 0;  // No scaling
        this.castTime = 0;
        this.baseManaCost = 60;
    }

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
        return Optional.empty();
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundRegistry.LIGHTNING_CAST.get());
    }

    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        if (world instanceof ServerLevel serverLevel) {
            spawnDirectionalSwarm(serverLevel, entity, spellLevel);
        }
        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }

    private void spawnDirectionalSwarm(ServerLevel serverLevel, LivingEntity caster, int spellLevel) {
        int count = getCount(spellLevel);
        float damage = getDamage(spellLevel, caster);

        Vec3 eyePos = caster.getEyePosition();
        Vec3 lookDir = caster.getLookAngle().normalize();

        // Casts from the eyes along the look direction, stopping at block colliders and ignoring
        // fluids.
        BlockHitResult hit = serverLevel.clip(new ClipContext(
                eyePos, eyePos.add(lookDir.scale(CONVERGENCE_RANGE)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster
        ));
        // A block hit becomes the target; on a miss the target is the point 22 blocks straight
        // ahead, so there is always a convergence point.
        Vec3 convergencePoint = hit.getType() == HitResult.Type.MISS
                ? eyePos.add(lookDir.scale(CONVERGENCE_RANGE))
                : hit.getLocation();

        Vec3 up = new Vec3(0.0, 1.0, 0.0);
        // The cross product of the look direction and world up points sideways. It is near zero
        // when looking straight up or down.
        Vec3 right = lookDir.cross(up);
        // When looking nearly vertical, a fixed X axis stands in as "right" so the later normalize
        // never divides by zero.
        if (right.lengthSqr() < 1.0e-5) {
            right = new Vec3(1.0, 0.0, 0.0);
        }
        right = right.normalize();
        // Gives a "up" vector perpendicular to both look and right, so yaw and pitch offsets stay
        // relative to where the caster faces.
        Vec3 realUp = right.cross(lookDir).normalize();

        // Sparks spawn in a ring just in front of the caster and fan out by yaw/pitch offsets
        Vec3 spawnCenter = eyePos.add(lookDir.scale(0.65)).add(0.0, -0.18, 0.0);

        // One id is shared by every spark from this cast and is passed to each through
        // configureDirectionalSwarm.
        UUID castId = UUID.randomUUID();

        for (int i = 0; i < count; i++) {
            // Sparks are dealt to waves 0, 1, 2, 0, 1, 2… slotInWave is the spark's position
            // within its wave.
            int wave = i % 3;
            int slotInWave = i / 3;
            // Counts how many indices fall into this wave. For count 8: wave 0 gets (8+2)/3 = 3,
            // wave 1 gets 9/3 = 3, and wave 2 gets 8/3 = 2, which adds up to 8.
            int slotsInWave = (count + (2 - wave)) / 3;

            // Spreads a wave's sparks evenly from -1 to 1; a wave with 3 sparks gets -1, 0 and 1.
            // A wave with a single spark is centred at 0, which also avoids dividing by zero.
            double t = slotsInWave <= 1 ? 0.0 : ((double) slotInWave / (slotsInWave - 1)) * 2.0 - 1.0;
            double yawOffset = t * CONE_YAW_DEGREES * 0.01745329238474369;
            // The sine keeps the factor within [-1, 1], so every spark's pitch stays within ±8
            // degrees. Each index gets a different but repeatable value.
            double pitchOffset = Math.sin((i + 1) * 2.399963) * CONE_PITCH_DEGREES * 0.01745329238474369;

            // Adding the tangent of each angle along right and realUp, then normalizing, tilts the
            // look direction by that angle. A yaw-only offset of 30 degrees gives a direction
            // exactly 30 degrees to the side.
            Vec3 dir = lookDir.add(right.scale(Math.tan(yawOffset))).add(realUp.scale(Math.tan(pitchOffset))).normalize();

            // Sparks are placed evenly around the full ring by index, and later waves sit on wider
            // rings: 0.62, 0.74 and 0.86 blocks.
            double spawnAngle = Math.PI * 2.0 * i / count;
            double spawnRadius = 0.62 + wave * 0.12;
            Vec3 spawnPos = spawnCenter.add(right.scale(Math.cos(spawnAngle) * spawnRadius))
                    .add(realUp.scale(Math.sin(spawnAngle) * spawnRadius));

            CustomSparkEntity projectile = new CustomSparkEntity(caster, serverLevel);
            projectile.setSpell(this);
            projectile.setPos(spawnPos);

            // Every spark starts at the same speed of 1.35 along its own fanned direction.
            Vec3 initialVel = dir.scale(1.35);
            projectile.setDamage(damage);
            projectile.setAreaDamage(damage);
            projectile.setAreaRadius(1.5f);
            projectile.setShouldChain(false);
            // The wave index raises two of the integer settings by 2 per wave (32/34/36 and
            // 4/6/8), so the three waves are configured differently.
            projectile.configureDirectionalSwarm(convergencePoint, 32 + wave * 2, 10, 0.90f, 4 + wave * 2, initialVel, castId);

            serverLevel.addFreshEntity(projectile);
        }
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);  // Does not scale with spell level
    }

    private int getCount(int spellLevel) {
        // Gives 6 sparks at level 1 and 15 at the maximum level of 10.
        return 5 + spellLevel;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_INSTANT_CAST;
    }
}

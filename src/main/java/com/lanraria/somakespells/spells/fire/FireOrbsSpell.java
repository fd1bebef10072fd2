/*
 * Implements a long-cast fire spell that stores up to five orbs, tracked by UUID in a per-player
 * FireOrbsRecastData attachment along with an expiry game time and an optional locked target. Each
 * server-side cast by a player summons one orb into an orbit in front of the caster. Each call to
 * handleBasicAttack moves the first live front orb to a slot on a ring above a locked target
 * point. When the last front orb has moved, every sky orb is released after a short hold and the
 * data is cleared. Both entry points first discard everything if the session has expired, then
 * prune dead UUIDs and reindex orbit slots, so the later checks see only live orbs.
 */
package com.lanraria.somakespells.spells.fire;

import com.lanraria.somakespells.capabilities.FireOrbsRecastData;
import com.lanraria.somakespells.entity.SoulfireOrbEntity;
import com.lanraria.somakespells.registries.ModAttachments;
import com.lanraria.somakespells.util.FireElementContext;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ICastDataSerializable;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.RecastInstance;
import io.redspace.ironsspellbooks.capabilities.magic.RecastResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class FireOrbsSpell extends AbstractSpell {
    /**
     * Caps the total of front plus sky orbs, and is reported both as the recast count and in the
     * tooltip.
     */
    private static final int PROJECTILE_COUNT = 5;
    /**
     * At 20 ticks per second this is 30 seconds. Every accepted cast and every basic attack pushes
     * the expiry this far ahead, and the recast instance uses the same duration.
     */
    private static final int STORAGE_DURATION_TICKS = 600;
    /**
     * The sky ring lies 3 blocks from the target horizontally and 15 blocks above it.
     */
    private static final double TARGET_RADIUS = 3.0D;
    private static final double TARGET_HEIGHT = 15.0D;
    /**
     * Hold delay in ticks passed to releaseAfter when the sky orbs are let go.
     */
    private static final int FINAL_HOLD_TICKS = 8;

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "fire_orbs");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(8)
            .setCooldownSeconds(10)
            .build();

    public FireOrbsSpell() {
        this.manaCostPerLevel = 5;
        this.baseManaCost = 30;
        this.baseSpellPower = 6;
        this.spellPowerPerLevel = 2;
        this.castTime = 5;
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
    public int getRecastCount(int spellLevel, LivingEntity caster) {
        return PROJECTILE_COUNT;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.BLAZE_SHOOT);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_CHARGED_CAST;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Damage is shown truncated to one decimal place.
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.projectile_count", PROJECTILE_COUNT)
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // On the client, or for a non-player caster, no orbs are managed and only the base cast
        // behaviour runs.
        if (!(level instanceof ServerLevel serverLevel) || !(caster instanceof ServerPlayer serverPlayer)) {
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        var recastData = serverPlayer.getData(ModAttachments.FIRE_ORBS_RECAST.get());
        // Expired sessions are discarded before pruning, so a stale session cannot block a new
        // cast through the checks below.
        cleanupExpiredSession(serverLevel, recastData);
        normalizeTrackedOrbs(serverLevel, recastData);

        // Once a target is locked, meaning firing has begun, further casts add no orbs until the
        // session clears.
        if (recastData.hasLockedTarget()) {
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        // Counts live front and sky orbs together, so a sixth cast adds nothing.
        if (recastData.getTotalOrbCount() >= PROJECTILE_COUNT) {
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        recastData.setExpiresAt(serverLevel.getGameTime() + STORAGE_DURATION_TICKS);

        // A recast is registered only when none exists for this spell. It gets 5 recasts and a
        // 600-tick duration, with null passed as its cast data.
        if (!playerMagicData.getPlayerRecasts().hasRecastForSpell(getSpellId())) {
            playerMagicData.getPlayerRecasts().addRecast(new io.redspace.ironsspellbooks.capabilities.magic.RecastInstance(
                            this.getSpellId(),
                            spellLevel,
                            this.getRecastCount(spellLevel, caster),
                            STORAGE_DURATION_TICKS,
                            castSource,
                            null
                    ),
                    playerMagicData
            );
        }

        // The orb is summoned and recorded before the base onCast runs.
        summonFrontOrb(serverLevel, caster, spellLevel, recastData);
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    @Override
    public void onRecastFinished(ServerPlayer serverPlayer, RecastInstance recastInstance, RecastResult recastResult, ICastDataSerializable castDataSerializable) {
        super.onRecastFinished(serverPlayer, recastInstance, recastResult, castDataSerializable);
    }

    /**
     * Returns silently when there are no live front orbs. It only ever launches one orb per call.
     */
    public static void handleBasicAttack(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        var recastData = player.getData(ModAttachments.FIRE_ORBS_RECAST.get());
        cleanupExpiredSession(serverLevel, recastData);
        normalizeTrackedOrbs(serverLevel, recastData);
        if (!recastData.hasFrontOrbs()) {
            return;
        }

        recastData.setExpiresAt(serverLevel.getGameTime() + STORAGE_DURATION_TICKS);
        // The target is locked on the first attack only, so later orbs ring the same point even if
        // the player turns away.
        if (!recastData.hasLockedTarget()) {
            recastData.setLockedTargetPos(getTargetPosition(serverLevel, player));
        }
        Vec3 targetPos = recastData.getLockedTargetPos();
        // Both values are read before launching. skyIndex is the ring slot; for example, with 5
        // orbs and 2 already in the sky, the angle is 2·2π/5 = 144°, giving offsets of about -2.43
        // x and +1.76 z, 15 blocks up.
        int totalOrbCount = recastData.getTotalOrbCount();
        int skyIndex = recastData.getSkyOrbCount();

        SoulfireOrbEntity orbToLaunch = null;
        UUID launchedOrbId = null;
        // Pops candidates until a loaded, live orb turns up. Dead or unloaded UUIDs are dropped on
        // the way, and a null pop ends the loop.
        while (recastData.hasFrontOrbs() && orbToLaunch == null) {
            UUID candidateId = recastData.popFrontOrb();
            if (candidateId == null) {
                break;
            }
            if (serverLevel.getEntity(candidateId) instanceof SoulfireOrbEntity orb && orb.isAlive()) {
                orbToLaunch = orb;
                launchedOrbId = candidateId;
            }
        }
        // No live front orb was found. If sky orbs remain with nothing left to launch, they are
        // released now so they are not stranded.
        if (orbToLaunch == null || launchedOrbId == null) {
            normalizeTrackedOrbs(serverLevel, recastData);
            if (!recastData.hasFrontOrbs() && recastData.getSkyOrbCount() > 0) {
                releaseSkyOrbs(serverLevel, recastData);
                recastData.clear();
            }
            return;
        }

        // The orb is recorded in the sky list before it is moved, so the release pass includes it.
        recastData.addSkyOrb(launchedOrbId);
        orbToLaunch.transferToSky(getSkySpawnPosition(targetPos, skyIndex, totalOrbCount));

        // Shifts the remaining front orbs down to close the gap left by the launched one.
        reindexFrontOrbs(serverLevel, recastData);
        // The last front orb has been launched, so the whole volley is released and the session
        // ends.
        if (!recastData.hasFrontOrbs()) {
            releaseSkyOrbs(serverLevel, recastData);
            recastData.clear();
        }
    }

    /**
     * Damage is 0.75 times the spell power. Without a caster no fire element context is resolved,
     * and the raw value is returned.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        float power = getSpellPower(spellLevel, caster) * 0.75f;
        if (caster == null) {
            return power;
        }
        FireElementContext context = FireElementContext.resolveForSpell(caster, this);
        return context.applySupportedDamage(power, caster);
    }

    private void summonFrontOrb(ServerLevel level, LivingEntity caster, int spellLevel, com.lanraria.somakespells.capabilities.FireOrbsRecastData recastData) {
        SoulfireOrbEntity orb = createConfiguredOrb(level, caster, spellLevel);
        // The orbit slot is the current front count, read before the orb is added. The third orb
        // summoned, for example, gets slot 2.
        orb.prepareFrontOrbit(recastData.getFrontOrbCount());
        level.addFreshEntity(orb);
        recastData.addFrontOrb(orb.getUUID());
        orb.playSummonSound();
        orb.playSummonEffects();
    }

    private SoulfireOrbEntity createConfiguredOrb(ServerLevel level, LivingEntity caster, int spellLevel) {
        FireElementContext context = FireElementContext.resolveForSpell(caster, this);
        SoulfireOrbEntity orb = new SoulfireOrbEntity(level, caster);
        orb.setDamage(getDamage(spellLevel, caster));
        orb.setIsSoulFire(context.isSoulFire());
        orb.setIsInfernalFire(context.isInfernalFire());
        return orb;
    }

    /**
     * Ray-casts 32 blocks from the eyes along the look direction, stopping at block colliders and
     * ignoring fluids. On a miss, the hit location is the ray's end point.
     */
    private static Vec3 getTargetPosition(Level level, LivingEntity caster) {
        Vec3 start = caster.getEyePosition();
        Vec3 look = caster.getLookAngle();
        Vec3 end = start.add(look.scale(32.0D));
        HitResult hitResult = level.clip(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                caster
        ));
        return hitResult.getLocation();
    }

    // 在目标上方按圆周均匀分布火球
    private static Vec3 getSkySpawnPosition(Vec3 targetPos, int index, int totalOrbs) {
        // Guards the division against a total of zero. Because the total is sampled before the
        // launch, slots stay evenly spaced for the full set of orbs.
        int orbCount = Math.max(totalOrbs, 1);
        double angle = (Math.PI * 2.0D * index) / orbCount;
        double xOffset = TARGET_RADIUS * Math.cos(angle);
        double zOffset = TARGET_RADIUS * Math.sin(angle);
        return targetPos.add(xOffset, TARGET_HEIGHT, zOffset);
    }

    private static void cleanupExpiredSession(ServerLevel level, FireOrbsRecastData recastData) {
        // Runs only when something is tracked and the session is no longer active at the current
        // game time.
        if (recastData.getTotalOrbCount() > 0 && !recastData.isActive(level.getGameTime())) {
            cleanupTrackedOrbs(level, recastData);
        }
    }

    /**
     * Live orbs in both lists are discarded from the world before the tracking data is cleared.
     */
    private static void cleanupTrackedOrbs(ServerLevel level, FireOrbsRecastData recastData) {
        for (UUID orbId : recastData.getFrontOrbIds()) {
            if (level.getEntity(orbId) instanceof SoulfireOrbEntity orb && orb.isAlive()) {
                orb.discard();
            }
        }
        for (UUID orbId : recastData.getSkyOrbIds()) {
            if (level.getEntity(orbId) instanceof SoulfireOrbEntity orb && orb.isAlive()) {
                orb.discard();
            }
        }
        recastData.clear();
    }

    /**
     * Rebuilds both lists, keeping only UUIDs that resolve to a live SoulfireOrbEntity in this
     * level. Unloaded or removed orbs are forgotten rather than kept.
     */
    private static void normalizeTrackedOrbs(ServerLevel level, FireOrbsRecastData recastData) {
        List<UUID> validFrontOrbs = new ArrayList<>();
        for (UUID orbId : recastData.getFrontOrbIds()) {
            if (level.getEntity(orbId) instanceof SoulfireOrbEntity orb && orb.isAlive()) {
                validFrontOrbs.add(orbId);
            }
        }
        recastData.setFrontOrbIds(validFrontOrbs);

        List<UUID> validSkyOrbs = new ArrayList<>();
        for (UUID orbId : recastData.getSkyOrbIds()) {
            if (level.getEntity(orbId) instanceof SoulfireOrbEntity orb && orb.isAlive()) {
                validSkyOrbs.add(orbId);
            }
        }
        recastData.setSkyOrbIds(validSkyOrbs);
        // Pruning can leave gaps in the slots, so the survivors are given contiguous orbit slots.
        reindexFrontOrbs(level, recastData);
        // With nothing left tracked, the data is cleared.
        if (recastData.getTotalOrbCount() <= 0) {
            recastData.clear();
        }
    }

    /**
     * Each front orb's orbit slot equals its list position, so slots stay 0..n-1 after removals.
     */
    private static void reindexFrontOrbs(ServerLevel level, FireOrbsRecastData recastData) {
        List<UUID> frontOrbIds = recastData.getFrontOrbIds();
        for (int i = 0; i < frontOrbIds.size(); i++) {
            if (level.getEntity(frontOrbIds.get(i)) instanceof SoulfireOrbEntity orb && orb.isAlive()) {
                orb.prepareFrontOrbit(i);
            }
        }
    }

    /**
     * Only schedules the release; the sky list itself is left intact, and callers clear it
     * afterwards.
     */
    private static void releaseSkyOrbs(ServerLevel level, FireOrbsRecastData recastData) {
        for (UUID orbId : recastData.getSkyOrbIds()) {
            if (level.getEntity(orbId) instanceof SoulfireOrbEntity orb && orb.isAlive()) {
                orb.releaseAfter(FINAL_HOLD_TICKS);
            }
        }
    }
}

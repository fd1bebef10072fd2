/*
 * Runs a two-stage lightning spell. The first cast locks onto a living, non-allied target within
 * RANGE, spawns a ConductiveMarkEntity controller tied to the caster and the target, stores its
 * UUID in the player's CONDUCTIVE_DETONATOR attachment, and opens a recast window. A recast while
 * that window is open finds the controller by the stored UUID and starts its detonation. When the
 * window closes, onRecastFinished detonates the controller on timeout, leaves it alone when all
 * recasts were used, and cancels it on any other result. Non-player casters still get a
 * controller, but no recast window and no stored UUID.
 */
package com.lanraria.somakespells.spells.lightning;

import com.lanraria.somakespells.entity.ConductiveMarkEntity;
import com.lanraria.somakespells.particle.StableZapParticleOptions;
import com.lanraria.somakespells.registries.ModAttachments;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import io.redspace.ironsspellbooks.api.spells.ICastDataSerializable;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.RecastInstance;
import io.redspace.ironsspellbooks.capabilities.magic.RecastResult;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.registries.SoundRegistry;
import io.redspace.ironsspellbooks.util.ParticleHelper;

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
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class ConductiveDetonatorSpell extends AbstractSpell {
    /**
     * Used both as the targeting range and as the distance shown in the tooltip.
     */
    private static final int RANGE = 30;
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "conductive_detonator");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.COMMON)
            .setSchoolResource(SchoolRegistry.LIGHTNING_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(15)
            .build();

    public ConductiveDetonatorSpell() {
        this.baseManaCost = 30;
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 5;
        this.spellPowerPerLevel = 2;
        this.castTime = 0;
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
    public int getRecastCount(int spellLevel, @Nullable LivingEntity entity) {
        // Two recasts at every level; the level argument is ignored.
        return 2;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The damage line shows twice the spell power. The duration line shows the mark duration,
        // for example level 3 gives 220 + 3 * 20 = 280 ticks, which is 14 seconds.
        float spellPower = getSpellPower(spellLevel, caster);
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(spellPower * 2.0F, 1)),
                Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getMarkDuration(spellLevel), 1)),
                Component.translatable("ui.irons_spellbooks.distance", RANGE)
        );
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_INSTANT_CAST;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundRegistry.LIGHTNING_WOOSH_01.get());
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.BEACON_POWER_SELECT);
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        // While the recast window is open, targeting is skipped so the detonation recast needs no
        // target in sight.
        if (playerMagicData.getPlayerRecasts().hasRecastForSpell(getSpellId())) {
            return true;
        }

        // Aims up to 30 blocks with a 0.5 aim-assist size, excluding the caster, dead entities and
        // allies; onCast later reads the chosen target as TargetEntityCastData.
        return Utils.preCastTargetHelper(
                level,
                entity,
                playerMagicData,
                this,
                RANGE,
                0.5F,
                true,
                target -> target != entity
                        && target.isAlive()
                        && !DamageSources.isFriendlyFireBetween(entity, target)
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        if (!(level instanceof ServerLevel serverLevel)) {
            super.onCast(level, spellLevel, entity, castSource, playerMagicData);
            return;
        }

        // The recast path is only for server players, since only they receive a recast window in
        // the first branch.
        if (entity instanceof ServerPlayer serverPlayer && playerMagicData.getPlayerRecasts().hasRecastForSpell(getSpellId())) {
            ConductiveMarkEntity controller = findController(serverPlayer);
            if (controller != null) {
                // If the controller cannot be found, the recast is still used up through the base
                // onCast and nothing detonates.
                controller.beginDetonation();
            }
            super.onCast(level, spellLevel, entity, castSource, playerMagicData);
            return;
        }

        ICastData castData = playerMagicData.getAdditionalCastData();
        if (!(castData instanceof TargetEntityCastData targetData)) {
            super.onCast(level, spellLevel, entity, castSource, playerMagicData);
            return;
        }

        LivingEntity target = targetData.getTarget(serverLevel);
        // The target is checked again because it may have died or become friendly between the
        // pre-cast check and the cast.
        if (target == null || !target.isAlive() || target == entity || DamageSources.isFriendlyFireBetween(entity, target)) {
            super.onCast(level, spellLevel, entity, castSource, playerMagicData);
            return;
        }

        ConductiveMarkEntity controller = new ConductiveMarkEntity(
                serverLevel,
                entity,
                target,
                spellLevel,
                getSpellPower(spellLevel, entity),
                getMarkDuration(spellLevel)
        );
        // The entity is added to the level before its UUID is stored, so findController can locate
        // it on the very next recast.
        serverLevel.addFreshEntity(controller);

        if (entity instanceof ServerPlayer serverPlayer) {
            serverPlayer.getData(ModAttachments.CONDUCTIVE_DETONATOR).set(controller.getUUID());
            // The recast window lasts exactly as long as the mark, for example 240 ticks at level
            // 1, so a timeout happens when the mark expires.
            playerMagicData.getPlayerRecasts().addRecast(new RecastInstance(
                    getSpellId(),
                    spellLevel,
                    getRecastCount(spellLevel, entity),
                    getMarkDuration(spellLevel),
                    castSource,
                    null
            ), playerMagicData);
        }

        Vec3Helper.spawnActivation(serverLevel, entity, target);
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    @Override
    public void onRecastFinished(ServerPlayer serverPlayer, RecastInstance recastInstance, RecastResult recastResult, ICastDataSerializable castDataSerializable) {
        ConductiveMarkEntity controller = findController(serverPlayer);
        if (controller != null) {
            // TIMEOUT triggers detonation, and USED_ALL_RECASTS leaves the controller alone
            // because the last recast already started it; every other result cancels it.
            if (recastResult == RecastResult.TIMEOUT) {
                controller.beginDetonation();
            } else if (recastResult != RecastResult.USED_ALL_RECASTS) {
                controller.cancel();
            }
        }
        super.onRecastFinished(serverPlayer, recastInstance, recastResult, castDataSerializable);
    }

    @Nullable
    private static ConductiveMarkEntity findController(ServerPlayer player) {
        // A null UUID means no controller was ever stored or it was cleared earlier.
        UUID controllerUuid = player.getData(ModAttachments.CONDUCTIVE_DETONATOR).getControllerUuid();
        if (controllerUuid == null) {
            return null;
        }
        // Every dimension is searched, because the player may have changed level since the mark
        // was placed.
        for (ServerLevel level : player.getServer().getAllLevels()) {
            Entity entity = level.getEntity(controllerUuid);
            if (entity instanceof ConductiveMarkEntity controller) {
                return controller;
            }
        }
        // When the UUID matches nothing in any level, the attachment is cleared so later lookups
        // end at the null check.
        player.getData(ModAttachments.CONDUCTIVE_DETONATOR).clear();
        return null;
    }

    private static int getMarkDuration(int spellLevel) {
        // 20 extra ticks per level: level 1 gives 240 ticks (12 s), level 5 gives 320 ticks (16
        // s).
        return 220 + spellLevel * 20;
    }

    private static final class Vec3Helper {
        private static void spawnActivation(ServerLevel level, LivingEntity caster, LivingEntity target) {
            Vec3 targetChest = target.getBoundingBox().getCenter();
            Vec3 emitter = getCastOrigin(caster, targetChest);

            // One zap particle with no spread, drawn from the emitter point to the target's
            // bounding-box center.
            level.sendParticles(
                    new StableZapParticleOptions(targetChest, 0.64F, 0.24F, 9, 0.3F, 0.88F, 1.0F),
                    emitter.x,
                    emitter.y,
                    emitter.z,
                    1,
                    0.0D,
                    0.0D,
                    0.0D,
                    0.0D
            );

            // Sparks are spawned halfway along the zap and in a wider burst at the target, then
            // the chain sound plays at the target.
            Vec3 midpoint = emitter.lerp(targetChest, 0.5D);
            level.sendParticles(ParticleHelper.ELECTRIC_SPARKS, midpoint.x, midpoint.y, midpoint.z, 8, 0.12D, 0.12D, 0.12D, 0.08D);
            level.sendParticles(ParticleHelper.ELECTRIC_SPARKS, targetChest.x, targetChest.y, targetChest.z, 18, 0.34D, 0.46D, 0.34D, 0.12D);
            level.playSound(null, targetChest.x, targetChest.y, targetChest.z, SoundRegistry.CHAIN_LIGHTNING_CHAIN.get(), SoundSource.PLAYERS, 0.78F, 1.16F);
        }

        private static Vec3 getCastOrigin(LivingEntity caster, Vec3 targetChest) {
            Vec3 eyeOrigin = caster.getEyePosition();
            Vec3 toTarget = targetChest.subtract(eyeOrigin).normalize();
            // The cross product with world up gives a horizontal sideways direction; it is near
            // zero when aiming straight up or down, so +X is used instead of normalizing a vector
            // that is almost zero.
            Vec3 side = toTarget.cross(new Vec3(0.0D, 1.0D, 0.0D));
            if (side.lengthSqr() < 1.0E-5D) {
                side = new Vec3(1.0D, 0.0D, 0.0D);
            } else {
                side = side.normalize();
            }
            // The emitter starts 0.42 toward the target, 0.24 to the side and 0.16 below the eyes,
            // so the zap appears to leave beside the caster's head.
            return eyeOrigin
                    .add(toTarget.scale(0.42D))
                    .add(side.scale(0.24D))
                    .add(0.0D, -0.16D, 0.0D);
        }
    }
}

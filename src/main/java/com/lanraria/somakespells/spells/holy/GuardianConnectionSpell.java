/*
 * Links two living targets across two casts, using a per-player ConnectionPendingCastData
 * attachment as the memory between them. checkPreCastConditions finds a target, and onCast reads
 * it back from TargetEntityCastData. With no valid pending mark, onCast records the target as the
 * first one, opens a recast window and shows a marker. If a guardian mark is still active, it
 * clears the mark and asks ConnectionEventHandler to link the two targets for getDuration ticks.
 * Only player casters go past the target check, because the pending state lives on ServerPlayer.
 */
package com.lanraria.somakespells.spells.holy;

import com.lanraria.somakespells.capabilities.ConnectionKind;
import com.lanraria.somakespells.capabilities.ConnectionPendingCastData;
import com.lanraria.somakespells.event.ConnectionEventHandler;
import com.lanraria.somakespells.registries.ModAttachments;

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
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.capabilities.magic.RecastInstance;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Two-step guardian link. The first cast marks a target, and a recast within the window links that
 * target to the new one; while the link holds, hits on a linked entity other than the caster are
 * moved in full to its partner (ConnectionEventHandler).
 */
public class GuardianConnectionSpell extends AbstractSpell {
    /**
     * 100 ticks, five seconds; used both for the pending mark's expiry time and for the recast
     * instance's window.
     */
    private static final int RECAST_WINDOW_TICKS = 5 * 20;

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "guardian_connection");
    /**
     * The level cap of 5 bounds spellLevel for getDuration and the link distance.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.HOLY_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(30)
            .build();

    /**
     * castTime of 15 ticks is the charge before each of the two casts resolves.
     */
    public GuardianConnectionSpell() {
        this.baseManaCost = 45;
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 10;
        this.spellPowerPerLevel = 2;
        this.castTime = 15;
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
    public int getRecastCount(int spellLevel, LivingEntity entity) {
        // Two casts, marking and linking, regardless of level or entity; markFirstTarget passes
        // the target here, which makes no difference.
        return 2;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Duration comes from getDuration, the same value used when the link is created, so the
        // tooltip matches it. The distance is whatever ConnectionEventHandler reports for this
        // level, shown with no decimals.
        return List.of(
                Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getDuration(spellLevel), 1)),
                Component.translatable("ui.somakespells.connection_max_distance",
                        Utils.stringTruncation(ConnectionEventHandler.getConnectionMaxDistance(spellLevel), 0))
        );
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
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.AMETHYST_BLOCK_CHIME);
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.BEACON_POWER_SELECT);
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        // Looks for a target within 24 blocks along the caster's aim with 0.35 as the tolerance.
        // The target found reaches onCast as the TargetEntityCastData it checks for.
        return Utils.preCastTargetHelper(level, entity, playerMagicData, this, 24, .35f);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // Cast data can be something other than a target, for example when the helper found
        // nothing; in that case only the superclass runs.
        ICastData castData = playerMagicData.getAdditionalCastData();
        if (level instanceof ServerLevel serverLevel
                && castData instanceof TargetEntityCastData targetData) {
            LivingEntity target = targetData.getTarget(serverLevel);
            // Self, dead or unloaded targets end the cast early without touching the pending mark,
            // so an earlier mark survives a bad second cast.
            if (target == null || target == entity || !target.isAlive()) {
                super.onCast(level, spellLevel, entity, castSource, playerMagicData);
                return;
            }

            if (entity instanceof ServerPlayer player) {
                ConnectionPendingCastData pending = player.getData(ModAttachments.CONNECTION_PENDING_CAST);
                // Only a live guardian mark counts. A mark of another ConnectionKind, or one past
                // its expiry, is treated as no mark and is overwritten below.
                if (pending.isActive(level.getGameTime()) && pending.getKind() == ConnectionKind.GUARDIAN) {
                    UUID firstTargetUuid = pending.getFirstTargetUuid();
                    LivingEntity firstTarget = getLivingTarget(serverLevel, firstTargetUuid);
                    // The mark is cleared before the checks, so the recast either links or starts
                    // a fresh mark, never both.
                    pending.clear();
                    // Recasting on the same entity, or after the first target died or unloaded,
                    // re-marks this target instead. For example, marking A at tick 1000 and
                    // recasting on A at 1050 moves the expiry to 1150.
                    if (firstTarget != null && firstTarget.isAlive() && firstTarget != target) {
                        // Example: A marked at tick 1000, expiring at 1100; a recast on B at 1050
                        // links A and B for 240 ticks at level 1.
                        ConnectionEventHandler.createLink(serverLevel, entity, firstTarget, target, spellLevel,
                                getDuration(spellLevel), ConnectionKind.GUARDIAN);
                    } else {
                        markFirstTarget(serverLevel, playerMagicData, target, spellLevel, castSource, pending);
                    }
                } else {
                    markFirstTarget(serverLevel, playerMagicData, target, spellLevel, castSource, pending);
                }
            }
        }

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    private void markFirstTarget(ServerLevel serverLevel, MagicData playerMagicData, LivingEntity target, int spellLevel,
                                 CastSource castSource, ConnectionPendingCastData pending) {
        // Overwrites any earlier mark; the expiry is an absolute game time, now plus 100 ticks.
        pending.set(target.getUUID(), spellLevel, serverLevel.getGameTime() + RECAST_WINDOW_TICKS, ConnectionKind.GUARDIAN);
        // Adds a recast only when none exists for this spell, so re-marking during an open window
        // doesn't stack a second recast instance.
        if (!playerMagicData.getPlayerRecasts().hasRecastForSpell(getSpellId())) {
            RecastInstance recastInstance = new RecastInstance(getSpellId(), spellLevel,
                    getRecastCount(spellLevel, target), RECAST_WINDOW_TICKS, castSource, null);
            playerMagicData.getPlayerRecasts().addRecast(recastInstance, playerMagicData);
        }
        // The marker sits at the target's mid-height: its feet Y plus half its bounding-box
        // height.
        double px = target.getX();
        double py = target.getY() + target.getBbHeight() * 0.5f;
        double pz = target.getZ();
        MagicManager.spawnParticles(serverLevel,
                new BlastwaveParticleOptions(1.0f, 0.78f, 0.32f, 0.72f),
                px, py, pz, 1, 0, 0, 0, 0, true);
        // A second ring with different arguments, 0.02 higher, drawn over the first.
        MagicManager.spawnParticles(serverLevel,
                new BlastwaveParticleOptions(1.0f, 0.9f, 0.6f, 0.45f),
                px, py + 0.02, pz, 1, 0, 0, 0, 0, true);
    }

    /**
     * Returns null for a missing UUID, for an entity not found in this level, and for a non-living
     * entity. Callers must handle all three as "no first target".
     */
    private LivingEntity getLivingTarget(ServerLevel level, UUID uuid) {
        if (uuid == null) {
            return null;
        }
        return level.getEntity(uuid) instanceof LivingEntity living ? living : null;
    }

    /**
     * Ticks: 200 plus 40 per level, so level 1 gives 240 ticks (12 s) and level 5 gives 400 ticks
     * (20 s). Public, and used by both the tooltip and link creation.
     */
    public int getDuration(int spellLevel) {
        return 200 + spellLevel * 40;
    }
}

/*
 * A holy spell that links two living targets over two casts: the first cast marks a target and
 * opens a recast, and a second cast inside the recast window joins the marked target to a new one.
 * onCast reads the target picked by the pre-cast check, then checks a per-player pending-cast
 * attachment. If an unexpired blessed mark exists, the mark is cleared and ConnectionEventHandler
 * creates the link; otherwise the current target becomes the new first mark. Duration and healing
 * share scale with spell level and feed both the link and the tooltip.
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

public class BlessedConnectionSpell extends AbstractSpell {
    /**
     * Five seconds at 20 ticks per second gives 100 ticks; used both as the pending mark's expiry
     * offset and as the recast instance's duration.
     */
    private static final int RECAST_WINDOW_TICKS = 5 * 20;

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "blessed_connection");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.HOLY_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(30)
            .build();

    public BlessedConnectionSpell() {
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
        // Fixed at two regardless of level; markFirstTarget passes this count when it opens the
        // recast.
        return 2;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Tooltip lines for link duration, healing share as a whole percent, and maximum link
        // distance; at level 3 that is 320 ticks and a share of 0.3 shown as 30.
        return List.of(
                Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getDuration(spellLevel), 1)),
                Component.translatable("attribute.modifier.plus.1",
                        Utils.stringTruncation(getSharePercent(spellLevel) * 100, 0),
                        Component.translatable("ui.somakespells.healing")),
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
        return Optional.of(SoundEvents.ALLAY_AMBIENT_WITHOUT_ITEM);
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        // Fills the TargetEntityCastData that onCast reads; without a valid target the cast does
        // not start.
        return Utils.preCastTargetHelper(level, entity, playerMagicData, this, 24, .35f);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        ICastData castData = playerMagicData.getAdditionalCastData();
        if (level instanceof ServerLevel serverLevel
                && castData instanceof TargetEntityCastData targetData) {
            LivingEntity target = targetData.getTarget(serverLevel);
            // A missing, self-targeted or dead target ends the cast early and leaves any pending
            // mark untouched.
            if (target == null || target == entity || !target.isAlive()) {
                super.onCast(level, spellLevel, entity, castSource, playerMagicData);
                return;
            }

            // Only players carry the pending attachment, so a non-player caster reaches just the
            // base onCast.
            if (entity instanceof ServerPlayer player) {
                ConnectionPendingCastData pending = player.getData(ModAttachments.CONNECTION_PENDING_CAST);
                // The mark must be unexpired at the current game time and of the blessed kind; a
                // mark of another kind is overwritten by markFirstTarget.
                if (pending.isActive(level.getGameTime()) && pending.getKind() == ConnectionKind.BLESSED) {
                    UUID firstTargetUuid = pending.getFirstTargetUuid();
                    LivingEntity firstTarget = getLivingTarget(serverLevel, firstTargetUuid);
                    // Cleared before linking, so the stored first target is used at most once; if
                    // it vanished, died or is the same entity as the new target, the new target
                    // becomes the fresh first mark instead.
                    pending.clear();
                    if (firstTarget != null && firstTarget.isAlive() && firstTarget != target) {
                        ConnectionEventHandler.createLink(serverLevel, entity, firstTarget, target, spellLevel,
                                getDuration(spellLevel), ConnectionKind.BLESSED);
                    } else {
                        markFirstTarget(serverLevel, playerMagicData, target, spellLevel, castSource, pending);
                    }
                } else {
                    markFirstTarget(serverLevel, playerMagicData, target, spellLevel, castSource, pending);
                }
            }
        }

        // Reached on every path that did not return early, so the base onCast runs exactly once
        // per cast.
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    private void markFirstTarget(ServerLevel serverLevel, MagicData playerMagicData, LivingEntity target, int spellLevel,
                                 CastSource castSource, ConnectionPendingCastData pending) {
        // Expiry is stored as absolute game time: a mark set at tick 1000 stays active until tick
        // 1100.
        pending.set(target.getUUID(), spellLevel, serverLevel.getGameTime() + RECAST_WINDOW_TICKS, ConnectionKind.BLESSED);
        // Adds a recast only when none is open for this spell, so re-marking after a failed second
        // cast keeps the existing recast rather than stacking another.
        if (!playerMagicData.getPlayerRecasts().hasRecastForSpell(getSpellId())) {
            RecastInstance recastInstance = new RecastInstance(getSpellId(), spellLevel,
                    getRecastCount(spellLevel, target), RECAST_WINDOW_TICKS, castSource, null);
            playerMagicData.getPlayerRecasts().addRecast(recastInstance, playerMagicData);
        }
        double px = target.getX();
        // Particles are centred at half the target's bounding-box height; the second blastwave is
        // raised 0.02 above the first.
        double py = target.getY() + target.getBbHeight() * 0.5f;
        double pz = target.getZ();
        MagicManager.spawnParticles(serverLevel,
                new BlastwaveParticleOptions(1.0f, 0.95f, 0.55f, 0.72f),
                px, py, pz, 1, 0, 0, 0, 0, true);
        MagicManager.spawnParticles(serverLevel,
                new BlastwaveParticleOptions(1.0f, 0.98f, 0.82f, 0.45f),
                px, py + 0.02, pz, 1, 0, 0, 0, 0, true);
    }

    /**
     * Yields null for a null UUID, for an entity not found in this level, or for one that is not
     * living.
     */
    private LivingEntity getLivingTarget(ServerLevel level, UUID uuid) {
        if (uuid == null) {
            return null;
        }
        return level.getEntity(uuid) instanceof LivingEntity living ? living : null;
    }

    public int getDuration(int spellLevel) {
        // 200 ticks plus 40 per level: level 1 gives 240 ticks (12 s), level 5 gives 400 ticks (20
        // s).
        return 200 + spellLevel * 40;
    }

    public float getSharePercent(int spellLevel) {
        // Ten percent per level, so level 5 gives 0.5, shown in the tooltip as 50.
        return 0.1f * spellLevel;
    }
}

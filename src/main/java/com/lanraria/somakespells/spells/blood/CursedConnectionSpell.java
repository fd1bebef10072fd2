/*
 * Links two living entities through a two-step cast by a player. The first cast stores the
 * aimed-at entity in the player's CONNECTION_PENDING_CAST attachment and opens a recast. A recast
 * within the window passes the stored target and the new one to ConnectionEventHandler.createLink,
 * along with the level-scaled duration. Targets come from the pre-cast target helper, which onCast
 * reads back as TargetEntityCastData. Only server-side casts by a ServerPlayer read or change the
 * pending state; every other path just runs the base onCast.
 */
package com.lanraria.somakespells.spells.blood;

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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class CursedConnectionSpell extends AbstractSpell {
    /**
     * Window in ticks, which is 5 seconds at 20 ticks per second. It is used both as the pending
     * mark's expiry offset and as the RecastInstance duration, so the mark and the recast expire
     * together.
     */
    private static final int RECAST_WINDOW_TICKS = 100;

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "cursed_connection");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(30)
            .build();

    public CursedConnectionSpell() {
        baseManaCost = 45;
        manaCostPerLevel = 10;
        baseSpellPower = 10;
        spellPowerPerLevel = 2;
        castTime = 15;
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
        // Constant for every level and caster; markFirstTarget passes this value into the
        // RecastInstance it creates.
        return 2;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Tooltip lines are duration, share percent scaled to a whole number (level 3 gives 0.30,
        // shown as "30"), and the maximum link distance taken from ConnectionEventHandler.
        return List.of(
                Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getDuration(spellLevel), 1)),
                Component.translatable("ui.irons_spellbooks.percent_damage", Utils.stringTruncation(getSharePercent(spellLevel) * 100F, 0)),
                Component.translatable("ui.somakespells.connection_max_distance", Utils.stringTruncation(ConnectionEventHandler.getConnectionMaxDistance(spellLevel), 0))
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
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        // Looks up to 24 blocks ahead with a 0.35 aim tolerance; the entity it finds is what
        // onCast later reads as TargetEntityCastData.
        return Utils.preCastTargetHelper(level, caster, playerMagicData, this, 24, 0.35F);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        ICastData iCastData = playerMagicData.getAdditionalCastData();

        // On the client, or with no stored target, the base onCast still runs so the cast
        // completes normally.
        if (!(level instanceof ServerLevel serverLevel) || !(iCastData instanceof TargetEntityCastData targetCastData)) {
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        LivingEntity secondTarget = targetCastData.getTarget(serverLevel);

        // A missing or dead target, or the caster itself, neither marks nor links.
        if (secondTarget == null || secondTarget == caster || !secondTarget.isAlive()) {
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        // The first cast marks a target; a recast within the window links it to the newly chosen one
        if (caster instanceof ServerPlayer player) {
            ConnectionPendingCastData pending = player.getData(ModAttachments.CONNECTION_PENDING_CAST);
            // A pending mark counts only while it is unexpired and of the CURSED kind. A mark from
            // another connection kind is ignored and gets overwritten by markFirstTarget.
            if (pending.isActive(level.getGameTime()) && pending.getKind() == ConnectionKind.CURSED) {
                UUID firstTargetUuid = pending.getFirstTargetUuid();
                LivingEntity firstTarget = getLivingTarget(serverLevel, firstTargetUuid);
                // The mark is cleared before the outcome is decided, so a link attempt never
                // leaves a stale mark behind.
                pending.clear();

                // If the first target has vanished, died or is the same entity as the new one, the
                // new target becomes a fresh first mark and the window restarts.
                if (firstTarget == null || !firstTarget.isAlive() || firstTarget == secondTarget) {
                    markFirstTarget(serverLevel, playerMagicData, secondTarget, spellLevel, castSource, pending);
                } else {
                    // At level 5 the link lasts 200 + 5 * 40 = 400 ticks.
                    ConnectionEventHandler.createLink(serverLevel, caster, firstTarget, secondTarget, spellLevel, getDuration(spellLevel), ConnectionKind.CURSED);
                }
            } else {
                markFirstTarget(serverLevel, playerMagicData, secondTarget, spellLevel, castSource, pending);
            }
        }

        // Every path that reaches this point ends here, including non-player casters, which get
        // neither a mark nor a link.
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private void markFirstTarget(ServerLevel level, MagicData playerMagicData, LivingEntity target, int spellLevel, CastSource castSource, ConnectionPendingCastData pending) {
        // Expiry is absolute game time: marking at tick 1000 gives an expiry of 1100.
        pending.set(target.getUUID(), spellLevel, level.getGameTime() + RECAST_WINDOW_TICKS, ConnectionKind.CURSED);

        // A recast is added only when none exists for this spell, so re-marking during an open
        // recast does not stack a second one.
        if (!playerMagicData.getPlayerRecasts().hasRecastForSpell(getSpellId())) {
            playerMagicData.getPlayerRecasts().addRecast(new RecastInstance(getSpellId(), spellLevel, getRecastCount(spellLevel, target), RECAST_WINDOW_TICKS, castSource, null), playerMagicData);
        }

        double mx = target.getX();
        // Particles are centred at half the target's bounding-box height.
        double my = target.getY() + target.getBbHeight() * 0.5F;
        double mz = target.getZ();
        MagicManager.spawnParticles(level, ParticleHelper.BLOOD, mx, my, mz, 14, 0.25D, 0.35D, 0.25D, 0.03D, true);
        level.sendParticles(new BlastwaveParticleOptions(0.82F, 0.12F, 0.16F, 0.6F), mx, my, mz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    /**
     * Resolves the UUID in this level only. It returns null for a null UUID, for an entity not
     * found here, or for an entity that is not living.
     */
    private LivingEntity getLivingTarget(ServerLevel level, UUID uuid) {
        if (uuid == null) {
            return null;
        }

        Entity entity = level.getEntity(uuid);
        return entity instanceof LivingEntity livingEntity ? livingEntity : null;
    }

    public int getDuration(int spellLevel) {
        // Level 1 gives 240 ticks (12 s) and level 5 gives 400 ticks (20 s).
        return 200 + spellLevel * 40;
    }

    public float getSharePercent(int spellLevel) {
        // The share rises linearly with level: level 1 gives 0.10 and level 5 gives 0.50.
        return 0.10F * spellLevel;
    }
}

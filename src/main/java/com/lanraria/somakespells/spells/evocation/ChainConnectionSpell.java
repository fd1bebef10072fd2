/*
 * Links two living targets with a shackle over two casts. A player's first successful server-side
 * cast stores the target's UUID, the level, an expiry tick and the SHACKLED kind in the player's
 * CONNECTION_PENDING_CAST attachment, and opens a recast. A second cast before expiry looks up
 * that first target, clears the pending data and passes both entities to
 * ConnectionEventHandler.createLink with a level-based duration. If the stored target is gone,
 * dead or the same entity, the new target becomes the first target instead. Client-side casts,
 * casts without entity cast data and casts by non-players only run the base onCast.
 */
package com.lanraria.somakespells.spells.evocation;

import com.lanraria.somakespells.capabilities.ConnectionKind;
import com.lanraria.somakespells.capabilities.ConnectionPendingCastData;
import com.lanraria.somakespells.event.ConnectionEventHandler;
import com.lanraria.somakespells.registries.ModAttachments;
import com.lanraria.somakespells.registries.ModSchools;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.RecastInstance;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ChainConnectionSpell extends AbstractSpell {
    /**
     * Both the pending data's expiry and the recast instance's lifetime use this value, so the two
     * windows close together.
     */
    private static final int RECAST_WINDOW_TICKS = 100; // 5s

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "chain_connection");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(ModSchools.AQUA.getId())
            .setMaxLevel(5)
            .setCooldownSeconds(32.0)
            .build();

    /**
     * Spell power is zero at every level. The level matters only through mana cost, getDuration
     * and the value passed on to the pending data and createLink.
     */
    public ChainConnectionSpell() {
        this.baseManaCost = 50;
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 0;
        this.spellPowerPerLevel = 0;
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
        // This is the recast count handed to the RecastInstance that markFirstTarget creates.
        return 2;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The tooltip shows getDuration converted from ticks, plus getMaxDistance. Within this
        // class, the distance value is used only here.
        return List.of(Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getDuration(spellLevel), 1)),
                Component.translatable("ui.irons_spellbooks.distance", Utils.stringTruncation(getMaxDistance(spellLevel), 1)));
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
        return Optional.of(SoundEvents.CHAIN_PLACE);
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        // The cast fails unless the helper finds an entity target (24 and .35f are passed to it).
        // onCast then expects the resulting TargetEntityCastData.
        return Utils.preCastTargetHelper(level, caster, playerMagicData, this, 24, .35f);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource,
                       MagicData playerMagicData) {
        var castData = playerMagicData.getAdditionalCastData();

        // Only the server resolves targets and touches attachments, so the client just runs the
        // base handling.
        if (!(level instanceof ServerLevel serverLevel)) {
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        if (!(castData instanceof TargetEntityCastData targetEntityCastData)) {
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        LivingEntity targetEntity = targetEntityCastData.getTarget(serverLevel);
        // A missing, self or dead target ends the cast without marking or linking anything.
        if (targetEntity == null || targetEntity == caster || !targetEntity.isAlive()) {
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        // Non-player casters get no pending data, so neither branch below runs for them.
        var pending = (caster instanceof ServerPlayer sp)
                ? sp.getData(ModAttachments.CONNECTION_PENDING_CAST)
                : null;

        // A live SHACKLED pending entry means this is the second cast. The first target is
        // resolved by UUID, and the entry is cleared before either outcome.
        if (caster instanceof ServerPlayer && pending != null && pending.isActive(level.getGameTime())
                && pending.getKind() == ConnectionKind.SHACKLED) {
            UUID firstUuid = pending.getFirstTargetUuid();
            LivingEntity first = getLivingTarget(serverLevel, firstUuid);
            pending.clear();

            // Linking needs the first target to still resolve to a living entity that is alive and
            // different from the new one. Otherwise the new target is marked instead, which starts
            // a fresh window.
            if (first != null && first.isAlive() && first != targetEntity) {
                ConnectionEventHandler.createLink(
                        serverLevel, caster, first, targetEntity, spellLevel, getDuration(spellLevel), ConnectionKind.SHACKLED);
            } else {
                markFirstTarget(serverLevel, playerMagicData, targetEntity, spellLevel, castSource, pending);
            }
        } else if (pending != null) {
            markFirstTarget(serverLevel, playerMagicData, targetEntity, spellLevel, castSource, pending);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private void markFirstTarget(ServerLevel level,
                                 MagicData playerMagicData,
                                 LivingEntity targetEntity,
                                 int spellLevel,
                                 io.redspace.ironsspellbooks.api.spells.CastSource castSource,
                                 ConnectionPendingCastData pending) {
        // The expiry is absolute game time. A cast at tick 1000 stores tick 1100 as the end of the
        // window.
        pending.set(targetEntity.getUUID(), spellLevel, level.getGameTime() + RECAST_WINDOW_TICKS, ConnectionKind.SHACKLED);

        // A recast is added only if none exists for this spell, so re-marking a target while a
        // recast is open does not stack a second one.
        if (!playerMagicData.getPlayerRecasts().hasRecastForSpell(getSpellId())) {
            playerMagicData.getPlayerRecasts().addRecast(
                    new RecastInstance(
                            getSpellId(),
                            spellLevel,
                            getRecastCount(spellLevel, targetEntity),
                            RECAST_WINDOW_TICKS,
                            castSource,
                            null
                    ),
                    playerMagicData
            );
        }

        // Two particle bursts at the target's mid-height (Y plus half its bounding-box height)
        // show which entity was marked.
        level.sendParticles(ParticleTypes.ENCHANT,
                targetEntity.getX(),
                targetEntity.getY() + targetEntity.getBbHeight() * 0.5f,
                targetEntity.getZ(),
                10,
                0.25, 0.35, 0.25, 0.05);

        level.sendParticles(ParticleTypes.CRIT,
                targetEntity.getX(),
                targetEntity.getY() + targetEntity.getBbHeight() * 0.5f,
                targetEntity.getZ(),
                4,
                0.2, 0.2, 0.2, 0.02);
    }

    /**
     * Returns null for a null UUID, for an entity not found in this level, or for a non-living
     * entity.
     */
    private LivingEntity getLivingTarget(ServerLevel level, UUID uuid) {
        if (uuid == null) return null;
        var e = level.getEntity(uuid);
        return (e instanceof LivingEntity le) ? le : null;
    }

    /**
     * The value is in ticks. Level 1 gives 160 + 40 = 200 ticks, and level 5 gives 360.
     */
    public int getDuration(int spellLevel) {
        return 160 + (spellLevel * 40); // 10s - 18s
    }

    /**
     * Level 1 gives 4.5 + 0.5 = 5.0, and level 5 gives 4.5 + 2.5 = 7.0.
     */
    public float getMaxDistance(int spellLevel) {
        return (float) (4.5 + spellLevel * 0.5); // 5.0 to 7.0
    }

}

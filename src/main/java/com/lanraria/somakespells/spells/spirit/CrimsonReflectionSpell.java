/*
 * Implements a long-cast ritual that, when it completes, starts a duel through RedEchoEntity and
 * spends one charge of the caster's lantern. The steps run in order. checkPreCastConditions
 * refuses non-players and players without a charged lantern or a permitted duel. onServerPreCast
 * places a ritual circle and stores its centre in the caster's MagicData. onServerCastTick repeats
 * every check each tick, cancels the cast if the player strays from that centre, and emits
 * particles. onCast finally starts the duel. Every refusal is shown to the player as a red
 * action-bar message.
 */
package com.lanraria.somakespells.spells.spirit;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.entity.RedEchoEntity;
import com.lanraria.somakespells.item.RedSoulLanternProgressHelper;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.entity.spells.target_area.TargetedAreaEntity;
import io.redspace.ironsspellbooks.spells.TargetAreaCastData;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class CrimsonReflectionSpell extends AbstractSpell {
    private static final int RITUAL_COLOR = 0xA20E22;
    /**
     * The limit is kept squared so it can be compared with distanceToSqr without a square root; it
     * allows up to 1.5 blocks of movement.
     */
    private static final double MAX_RITUAL_MOVEMENT_SQR = 1.5 * 1.5;
    private static final DustParticleOptions RITUAL_DUST = new DustParticleOptions(new Vector3f(0.75f, 0.03f, 0.08f), 1.0f);

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "crimson_reflection");
    /**
     * Legendary, a single level, not craftable, and a 180 second cooldown.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.LEGENDARY)
            .setSchoolResource(MagicFromTheEastCompat.spiritSchoolOrEvocation())
            .setMaxLevel(1)
            .setCooldownSeconds(180)
            .setAllowCrafting(false)
            .build();

    public CrimsonReflectionSpell() {
        // A flat 300 mana with no spell power; castTime 160 ticks is the 8 second channel of the
        // LONG cast.
        this.baseManaCost = 300;
        this.manaCostPerLevel = 0;
        this.baseSpellPower = 0;
        this.spellPowerPerLevel = 0;
        this.castTime = 160;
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
    public boolean allowLooting() {
        // Excluded from loot and usable without being learned.
        return false;
    }

    @Override
    public boolean requiresLearning() {
        return false;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return MagicFromTheEastCompat.getSpiritCastSound();
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.TOUCH_GROUND_ANIMATION;
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        if (entity instanceof ServerPlayer player) {
            if (!RedSoulLanternProgressHelper.hasChargedLantern(player)) {
                deny(player, "message.somakespells.crimson_reflection.requires_lantern");
                return false;
            }
            RedEchoEntity.DuelCheck check = RedEchoEntity.checkDuelStart(player);
            if (!check.allowed()) {
                deny(player, check.messageKey());
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onServerPreCast(Level level, int spellLevel, LivingEntity entity, @Nullable MagicData playerMagicData) {
        // The base pre-cast runs first; the circle and cast data are added only for players that
        // have MagicData.
        super.onServerPreCast(level, spellLevel, entity, playerMagicData);
        if (entity instanceof ServerPlayer player && playerMagicData != null) {
            TargetedAreaEntity ritualCircle = TargetedAreaEntity.createTargetAreaEntity(level, player.position(), 4.5f, RITUAL_COLOR);
            // The circle lasts 20 ticks longer than the cast itself, so it outlives the channel by
            // one second. A 160 tick cast gives 180.
            ritualCircle.setDuration(getEffectiveCastTime(spellLevel, player) + 20);
            ritualCircle.setShouldFade(true);
            // The stored centre is the player's position at cast start, and onServerCastTick
            // measures movement from it.
            playerMagicData.setAdditionalCastData(new TargetAreaCastData(player.position(), ritualCircle));
        }
    }

    @Override
    public void onServerCastTick(Level level, int spellLevel, LivingEntity entity, @Nullable MagicData playerMagicData) {
        if (!(entity instanceof ServerPlayer player) || !(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // The lantern is checked again every tick, so losing the charge mid-channel cancels the
        // cast.
        if (!RedSoulLanternProgressHelper.hasChargedLantern(player)) {
            deny(player, "message.somakespells.crimson_reflection.requires_lantern");
            Utils.serverSideCancelCast(player, false);
            return;
        }

        // The movement check runs only while the stored data is still TargetAreaCastData.
        if (playerMagicData != null && playerMagicData.getAdditionalCastData() instanceof TargetAreaCastData ritualData) {
            // Moving 1.3 blocks (1.69 squared) is allowed; moving 1.6 blocks (2.56 > 2.25) cancels
            // the cast.
            if (player.distanceToSqr(ritualData.getCenter()) > MAX_RITUAL_MOVEMENT_SQR) {
                deny(player, "message.somakespells.crimson_reflection.left_circle");
                Utils.serverSideCancelCast(player, false);
                return;
            }
        }

        // Duel conditions are checked again each tick, because they may change during the 160 tick
        // channel.
        RedEchoEntity.DuelCheck check = RedEchoEntity.checkDuelStart(player);
        if (!check.allowed()) {
            deny(player, check.messageKey());
            Utils.serverSideCancelCast(player, false);
            return;
        }

        // One particle is sent every fourth tick on a 2.4 block ring around the player's current
        // position. The phase advances 0.28 radians per tick, so a full turn takes about 22.4
        // ticks.
        if (player.tickCount % 4 == 0) {
            double phase = player.tickCount * 0.28d;
            double radius = 2.4d;
            double x = player.getX() + Math.cos(phase) * radius;
            double z = player.getZ() + Math.sin(phase) * radius;
            serverLevel.sendParticles(RITUAL_DUST, x, player.getY() + 0.15, z, 1, 0.0, 0.04, 0.0, 0.0);
        }
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // Short-circuit order matters: the charge is consumed only when the lantern is still
        // charged and startDuel reports success.
        if (entity instanceof ServerPlayer player
                && RedSoulLanternProgressHelper.hasChargedLantern(player)
                && RedEchoEntity.startDuel(player)) {
            RedSoulLanternProgressHelper.consumeCharge(player);
        }
        // The base onCast runs whether or not the duel started.
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    @Override
    public void onServerCastComplete(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData, boolean cancelled) {
        super.onServerCastComplete(level, spellLevel, entity, playerMagicData, cancelled);
    }

    private static void deny(ServerPlayer player, String translationKey) {
        // Passing true shows the message in the action bar above the hotbar instead of in chat.
        player.displayClientMessage(Component.translatable(translationKey).withStyle(ChatFormatting.RED), true);
    }
}

/*
 * Validates and casts a long-cast spell that is gated on an active Red Soul state and picks a
 * ground landing point ahead of the caster. Pre-cast checks need Red Soul, standing on the ground,
 * not riding or gliding, and a landing spot. The server pre-cast step then spends Red Soul time
 * and resets the casting state if that fails. On cast the landing point is recomputed with the
 * same raycast helper and passed, with damage values and radius, to a spawned controller entity.
 */
package com.lanraria.somakespells.spells.spirit;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.effect.spirit.RedSoulEffect;
import com.lanraria.somakespells.entity.WingedRuinControllerEntity;
import com.lanraria.somakespells.util.RedSoulDurationHelper;
import com.lanraria.somakespells.util.RedSoulHelper;
import com.lanraria.somakespells.util.RedSoulVisuals;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class WingedRuinSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "winged_ruin");

    /**
     * Sets legendary minimum rarity, eight levels and a 30-second cooldown; the school resource is
     * taken from the compat helper at construction time.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.LEGENDARY)
            .setSchoolResource(MagicFromTheEastCompat.spiritSchoolOrEvocation())
            .setMaxLevel(8)
            .setCooldownSeconds(30.0)
            .build();

    /**
     * These base and per-level values feed the cost and power calculations inherited from
     * AbstractSpell; castTime is in ticks, so 20 is one second of charging for the long cast.
     */
    public WingedRuinSpell() {
        this.baseManaCost = 60;
        this.manaCostPerLevel = 8;
        this.baseSpellPower = 11;
        this.spellPowerPerLevel = 2;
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
        return MagicFromTheEastCompat.getSpiritCastSound();
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_RAISED_HAND;
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        // Any caster without active Red Soul is refused, but only server players get the message,
        // shown on the action bar because of the true flag.
        if (!RedSoulHelper.isActive(caster)) {
            // 只在玩家尝试释放时发送解锁提示
            if (caster instanceof ServerPlayer player) {
                player.displayClientMessage(Component.literal("[Red Soul] ")
                        .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD)
                        .append(Component.translatable("message.somakespells.winged_ruin.requires_red_soul")
                                .withStyle(ChatFormatting.RED)), true);
            }
            // Returning false here skips the ground and destination checks below entirely.
            return false;
        }

        // Ground-only lock: no riding or elytra flight, and a landing spot must exist.
        return caster.onGround()
                && !caster.isPassenger()
                && !caster.isFallFlying()
                && findDestination(level, caster, getRange(spellLevel)).isPresent();
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Tooltip values reuse the same helpers as the cast, so they stay in step; the count of
        // four is a fixed value, printed with no decimals.
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getImpactDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.distance", Utils.stringTruncation(getRange(spellLevel), 1)),
                Component.translatable("ui.irons_spellbooks.projectile_count", Utils.stringTruncation(4.0, 0))
        );
    }

    @Override
    public void onServerPreCast(Level level, int spellLevel, LivingEntity caster, @Nullable MagicData playerMagicData) {
        // Non-player casters never pay the Red Soul time cost.
        if (caster instanceof ServerPlayer player) {
            // Winged Ruin 需要 20秒 (400 ticks) 的红魂时间
            if (!RedSoulDurationHelper.consumeTime(player, RedSoulEffect.WINGED_RUIN_COST_TICKS, 20)) {
                player.displayClientMessage(Component.literal("[Red Soul] ")
                        .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD)
                        .append(Component.translatable("message.somakespells.winged_ruin.insufficient_time")
                                .withStyle(ChatFormatting.RED)), true);
                // Resetting the casting state aborts the charge when the time could not be
                // consumed; the magic data is nullable, so the reset is skipped without it.
                if (playerMagicData != null) {
                    playerMagicData.resetCastingState();
                }
            }
        }
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Only the server spawns visuals and the controller; on the client just the superclass
        // cast runs.
        if (level instanceof ServerLevel serverLevel) {
            RedSoulVisuals.spawnSpiritCastPulse(serverLevel, caster);
            // The destination is searched again rather than reused from the pre-cast check, so if
            // the view or terrain changed and no spot is found, no controller spawns, yet the cast
            // still completes below.
            findDestination(level, caster, getRange(spellLevel))
                    .ifPresent(destination -> serverLevel.addFreshEntity(new WingedRuinControllerEntity(
                            serverLevel,
                            caster,
                            destination,
                            getImpactDamage(spellLevel, caster),
                            getRuptureDamage(spellLevel, caster),
                            getImpactRadius(spellLevel)
                    )));
        }
        // Runs whether or not a controller entity was spawned.
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * Finds the landing point with two raycasts, one along the look direction and one straight
     * down, then checks that the caster's box fits there.
     */
    private Optional<Vec3> findDestination(Level level, LivingEntity caster, float range) {
        Vec3 eye = caster.getEyePosition();
        // At level 3 the range is 17, so the end point lies 17 blocks along the look vector from
        // the eyes.
        Vec3 end = eye.add(caster.getLookAngle().scale(range));
        // Only block colliders stop the ray; fluids are ignored, so water does not shorten the
        // search.
        BlockHitResult sight = level.clip(new ClipContext(
                eye,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                caster
        ));
        // On a miss the full-range end point is used; on a block hit the landing search starts half
        // the caster's width out from the block face, so walls shorten the leap.
        Vec3 horizontal = sight.getType() == HitResult.Type.MISS ? end : sight.getLocation().add(
                sight.getDirection().getStepX() * (caster.getBbWidth() / 2 + 0.05),
                0,
                sight.getDirection().getStepZ() * (caster.getBbWidth() / 2 + 0.05));
        // Scans a 48-block vertical span from 8 above to 40 below the horizontal point; a miss
        // means no floor in that span and no destination.
        BlockHitResult ground = level.clip(new ClipContext(
                horizontal.add(0, 8, 0),
                horizontal.add(0, -40, 0),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                caster
        ));
        if (ground.getType() == HitResult.Type.MISS) {
            return Optional.empty();
        }
        // Lifting by 0.02 keeps the moved bounding box from starting inside the floor surface.
        Vec3 destination = ground.getLocation().add(0, 0.02, 0);
        // Shifts the caster's current box by the offset to the destination; any block or entity
        // collision there rejects the spot.
        return level.noCollision(caster, caster.getBoundingBox().move(destination.subtract(caster.position())))
                ? Optional.of(destination)
                : Optional.empty();
    }

    /**
     * Range grows one block per level, from 15 at level 1 to 22 at level 8.
     */
    private float getRange(int level) {
        return 14f + level;
    }

    /**
     * Level 8 gives 3.5 + 1.2 = 4.7 blocks.
     */
    private float getImpactRadius(int level) {
        return 3.5f + level * 0.15f;
    }

    /**
     * With spell power 17 this is 17 × 0.95 + 5 = 21.15.
     */
    private float getImpactDamage(int level, LivingEntity caster) {
        return getSpellPower(level, caster) * 0.95f + 5f;
    }

    /**
     * With spell power 17 this is 17 × 0.28 + 1 = 5.76.
     */
    private float getRuptureDamage(int level, LivingEntity caster) {
        return getSpellPower(level, caster) * 0.28f + 1f;
    }
}

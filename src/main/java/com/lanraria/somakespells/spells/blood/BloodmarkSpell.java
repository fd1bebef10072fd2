/*
 * Runs a multi-cast blood spell that marks points on the ground and then joins them into a
 * damaging zone. The first cast resets the player's BloodmarkRecastData attachment, opens a recast
 * window and records the first point. Each later recast refreshes the window and adds a point no
 * more than 128 blocks horizontally from the previous one, spawning a marker entity there. Once
 * the attachment reports all points, the next recast spawns a BloodmarkZoneEntity over the stored
 * points and clears the data. checkPreCastConditions runs the same distance test early, so an
 * out-of-range recast is refused.
 */
package com.lanraria.somakespells.spells.blood;

import com.lanraria.somakespells.capabilities.BloodmarkRecastData;
import com.lanraria.somakespells.entity.BloodmarkMarkerEntity;
import com.lanraria.somakespells.entity.BloodmarkZoneEntity;
import com.lanraria.somakespells.registries.ModAttachments;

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
import io.redspace.ironsspellbooks.capabilities.magic.RecastInstance;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class BloodmarkSpell extends AbstractSpell {
    /**
     * The same 140 ticks serve as the recast instance's duration and as the expiry pushed forward
     * on every cast, so each mark grants another 140 ticks (7 seconds at 20 ticks per second).
     */
    private static final int RECAST_WINDOW_TICKS = 140;
    private static final double MAX_MARK_DISTANCE = 128.0D;
    /**
     * Kept squared so isWithinMarkDistance can compare against horizontalDistanceSqr without a
     * square root; 128 squared is 16384.
     */
    private static final double MAX_MARK_DISTANCE_SQR = MAX_MARK_DISTANCE * MAX_MARK_DISTANCE;
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "bloodmark");

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(18)
            .build();

    public BloodmarkSpell() {
        this.baseManaCost = 18;
        this.manaCostPerLevel = 4;
        this.baseSpellPower = 1;
        this.spellPowerPerLevel = 0;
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
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.TOUCH_GROUND_ANIMATION;
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        if (!(caster instanceof ServerPlayer serverPlayer) || !(level instanceof ServerLevel)) {
            return true;
        }

        // With no active recast this is a first cast, and onCast will clear the data, so the
        // stored points must not be tested.
        if (!playerMagicData.getPlayerRecasts().hasRecastForSpell(getSpellId())) {
            return true;
        }

        BloodmarkRecastData data = serverPlayer.getData(ModAttachments.BLOODMARK_RECAST.get());
        if (data.getPointCount() <= 0 || data.hasAllPoints()) {
            return true;
        }

        Vec3 point = getMarkedPoint(level, caster);
        if (isWithinMarkDistance(data, point)) {
            return true;
        }

        showTooFarMessage(serverPlayer);
        return false;
    }

    @Override
    public int getRecastCount(int spellLevel, LivingEntity entity) {
        return 5;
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
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        if (!(caster instanceof ServerPlayer serverPlayer) || !(level instanceof ServerLevel serverLevel)) {
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        BloodmarkRecastData data = serverPlayer.getData(ModAttachments.BLOODMARK_RECAST.get());
        // A first cast starts from an empty attachment, so points left from an expired or
        // abandoned sequence are not carried into the new one.
        if (!playerMagicData.getPlayerRecasts().hasRecastForSpell(getSpellId())) {
            data.clear();
            data.setExpiresAt(serverLevel.getGameTime() + RECAST_WINDOW_TICKS);

            playerMagicData.getPlayerRecasts().addRecast(
                    new RecastInstance(getSpellId(), spellLevel, getRecastCount(spellLevel, caster), RECAST_WINDOW_TICKS, castSource, null),
                    playerMagicData
            );

            Vec3 point = getMarkedPoint(level, caster);
            data.addPoint(point);
            serverLevel.addFreshEntity(new BloodmarkMarkerEntity(
                    serverLevel,
                    point.x,
                    point.y,
                    point.z,
                    Math.max(40, (int) (data.getExpiresAt() - serverLevel.getGameTime()))
            ));

            serverPlayer.displayClientMessage(Component.literal("Bloodmark point 1/4 marked"), true);
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        RecastInstance recastInstance = playerMagicData.getPlayerRecasts().getRecastInstance(getSpellId());
        // The attachment and the recast list are separate state. If the recast entry is gone, the
        // stored points are dropped and the cast goes on with no marking.
        if (recastInstance == null) {
            data.clear();
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        // Refreshing the expiry before the branch means both marking and connecting extend the
        // window by a full 140 ticks from now.
        data.setExpiresAt(serverLevel.getGameTime() + RECAST_WINDOW_TICKS);

        if (!data.hasAllPoints()) {
            Vec3 point = getMarkedPoint(level, caster);
            // The check is repeated here because onCast can be reached when the pre-cast check has
            // passed it by. On failure this path returns before super.onCast, unlike every other
            // path in this method.
            if (!isWithinMarkDistance(data, point)) {
                showTooFarMessage(serverPlayer);
                return;
            }

            data.addPoint(point);
            serverLevel.addFreshEntity(new BloodmarkMarkerEntity(
                    serverLevel,
                    point.x,
                    point.y,
                    point.z,
                    Math.max(40, (int) (data.getExpiresAt() - serverLevel.getGameTime()))
            ));
            serverPlayer.displayClientMessage(Component.literal("Bloodmark point " + data.getPointCount() + "/4 marked"), true);
        } else {
            // All points are present, so this cast connects them instead of marking. Duration and
            // damage are computed from the level and caster at connect time, not when the first
            // point was marked.
            List<Vec3> points = data.getPoints();
            int duration = getZoneDuration(spellLevel, caster);
            float damagePerPulse = getZoneDamage(spellLevel, caster);
            serverLevel.addFreshEntity(new BloodmarkZoneEntity(
                    serverLevel,
                    caster,
                    points,
                    duration,
                    damagePerPulse
            ));
            serverPlayer.displayClientMessage(Component.literal("Bloodmark connected"), true);
            // The points are emptied only after the zone entity has been built from them.
            data.clear();
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private Vec3 getMarkedPoint(Level level, LivingEntity caster) {
        // Samples 0.2 below the feet to find the block being stood on. For feet at y 64.0 the
        // sample is 63.8, giving block y 63, and the point sits at that block's horizontal centre
        // at y 64.02, just above its top face.
        BlockPos groundPos = BlockPos.containing(caster.getX(), caster.getBoundingBox().minY - 0.2D, caster.getZ());
        return new Vec3(groundPos.getX() + 0.5D, groundPos.getY() + 1.02D, groundPos.getZ() + 0.5D);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getZoneDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getZoneDuration(spellLevel, caster), 1))
        );
    }

    private int getZoneDuration(int spellLevel, LivingEntity caster) {
        // With a null caster (tooltip use) spell power is 0 and blood power 1, giving 160 + 20 per
        // level. Example: level 3, spell power 1, blood power 1 gives 160 + 60 + round(5 + 0) =
        // 225 ticks. Results are clamped to 180..420, so level 1 with no bonus is lifted from 180
        // to exactly 180.
        float spellPower = caster != null ? getSpellPower(spellLevel, caster) : 0f;
        float bloodPower = caster != null ? getSchoolType().getPowerFor(caster) : 1f;
        return Mth.clamp(160 + spellLevel * 20 + Math.round(spellPower * 5f + Math.max(0f, bloodPower - 1f) * 120f), 180, 420);
    }

    private float getZoneDamage(int spellLevel, LivingEntity caster) {
        // Only blood power above 1 adds damage. Example: level 3, spell power 1, blood power 1.2
        // gives 2.5 + 4.5 + 0.35 + 0.8 = 8.15 per pulse.
        float spellPower = caster != null ? getSpellPower(spellLevel, caster) : 0f;
        float bloodPower = caster != null ? getSchoolType().getPowerFor(caster) : 1f;
        return 2.5f + spellLevel * 1.5f + spellPower * 0.35f + Math.max(0f, bloodPower - 1f) * 4f;
    }

    private boolean isWithinMarkDistance(BloodmarkRecastData data, Vec3 point) {
        List<Vec3> points = data.getPoints();
        // With no points yet, there is nothing to measure from, so any position is accepted.
        if (points.isEmpty()) {
            return true;
        }

        Vec3 previousPoint = points.get(points.size() - 1);
        // Only the horizontal distance counts, so marks may differ in height by any amount.
        return point.subtract(previousPoint).horizontalDistanceSqr() <= MAX_MARK_DISTANCE_SQR;
    }

    private void showTooFarMessage(ServerPlayer serverPlayer) {
        serverPlayer.displayClientMessage(Component.literal("Bloodmark point is too far from the previous mark (max 128 blocks)").withStyle(ChatFormatting.RED), true);
    }
}

/*
 * A long-cast blood spell that raycasts up to 28 blocks, finds a floor under the hit point with a
 * short downward block scan, and spawns a WitheredRoseVortexEntity there. The entity receives
 * pulse damage, radius, lifetime and wither settings. ENABLE_WITHERED_ROSE_VORTEX_BUFF is read on
 * every call to the cast time, cooldown, mana cost, pulse damage and lifetime methods, and
 * switches each to alternate values. Radius and wither settings ignore the flag. The tooltip and
 * the entity share the same private helpers.
 */
package com.lanraria.somakespells.spells.blood;

import com.lanraria.somakespells.config.Config;
import com.lanraria.somakespells.entity.WitheredRoseVortexEntity;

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

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class WitheredRoseVortexSpell extends AbstractSpell {

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "withered_rose_vortex");
    private static final double RANGE = 28.0D;

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(24.0)
            .build();

    public WitheredRoseVortexSpell() {
        this.manaCostPerLevel = 16;
        this.baseSpellPower = 12;
        this.spellPowerPerLevel = 3;
        this.castTime = 28;
        this.baseManaCost = 70;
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
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_CHARGED_CAST;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundRegistry.HEARTSTOP_CAST.get());
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.WITHER_SPAWN);
    }

    @Override
    public boolean allowLooting() {
        return !Config.DISABLE_WITHERED_ROSE_SPELLS_CRAFTING_AND_LOOTING.get();
    }

    @Override
    public boolean allowCrafting() {
        return !Config.DISABLE_WITHERED_ROSE_SPELLS_CRAFTING_AND_LOOTING.get();
    }

    @Override
    public int getCastTime(int spellLevel) {
        // With the buff, the cast time is 20 at every level; without it, the constructor's
        // castTime of 28 is used.
        return Config.ENABLE_WITHERED_ROSE_VORTEX_BUFF.get()
                ? 20
                : castTime;
    }

    @Override
    public int getSpellCooldown() {
        // With the buff, the cooldown is a fixed 360; otherwise the inherited cooldown is used.
        return Config.ENABLE_WITHERED_ROSE_VORTEX_BUFF.get()
                ? 360
                : super.getSpellCooldown();
    }

    @Override
    public int getManaCost(int level) {
        // With the buff, the cost is 55 at level 1 and rises by 18 per level, so level 5 costs
        // 127. Without it, the inherited cost uses baseManaCost 70 and manaCostPerLevel 16.
        return Config.ENABLE_WITHERED_ROSE_VORTEX_BUFF.get()
                ? 55 + (18 * (level - 1))
                : super.getManaCost(level);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage",
                        Utils.stringTruncation(getDamagePerPulse(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.radius",
                        Utils.stringTruncation(getRadius(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.duration",
                        Utils.stringTruncation(getLifetimeTicks(spellLevel) / 20.0F, 1)),
                Component.translatable("ui.irons_spellbooks.effect_length",
                        Utils.timeFromTicks(getWitherDuration(spellLevel), 1)));
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        HitResult target = Utils.raycastForEntity(level, caster, caster.getEyePosition(),
                caster.getEyePosition().add(caster.getLookAngle().scale(RANGE)), true, 0.0F, (member) -> false);
        Vec3 targetPos = target.getLocation();
        // Only the height is replaced by the scanned ground level; x and z stay at the raycast
        // hit.
        double groundY = findGround(level, targetPos);

        WitheredRoseVortexEntity vortex = new WitheredRoseVortexEntity(level, caster,
                getDamagePerPulse(spellLevel, caster),
                getRadius(spellLevel, caster),
                getLifetimeTicks(spellLevel),
                getWitherDuration(spellLevel),
                getWitherAmplifier(spellLevel));
        // The small 0.04 lift places the vortex just above the surface found by findGround.
        vortex.setPos(targetPos.x, groundY + 0.04D, targetPos.z);
        level.addFreshEntity(vortex);

        // The sound plays at ground height, not at the raw hit height.
        level.playSound(null, targetPos.x, groundY, targetPos.z, SoundEvents.WITHER_HURT, SoundSource.PLAYERS, 1.15F, 0.65F);
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    // Scans down from the target for the first block with collision; falls back to the target height.
    private double findGround(Level level, Vec3 target) {
        int x = Mth.floor(target.x);
        int z = Mth.floor(target.z);
        // The scan starts at the hit block, nudged slightly down so a hit on a block's bottom face
        // starts in the space below it rather than in a ceiling above the target.
        int startY = Mth.floor(target.y - 1.0E-4D);
        // At most 13 positions are checked (startY down to startY − 12), and never below one above
        // the world's minimum build height. For example, a hit at y = 64.3 scans from 64 down to
        // 52.
        int minY = Math.max(level.getMinBuildHeight() + 1, startY - 12);

        for (int y = startY; y >= minY; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = level.getBlockState(pos);
            // Blocks with an empty collision shape, such as air, are skipped. Any non-empty shape
            // counts, and y + 1 is returned as its top, so a block found at 63 gives 64.0.
            if (!state.getCollisionShape(level, pos).isEmpty()) {
                return y + 1.0D;
            }
        }

        // This fallback applies when no colliding block lies in the window, for example when the
        // ray ends in mid-air at full range; the vortex then spawns at the hit height.
        return target.y;
    }

    private float getDamagePerPulse(int spellLevel, LivingEntity caster) {
        if (Config.ENABLE_WITHERED_ROSE_VORTEX_BUFF.get()) {
            // Both branches scale linearly with spell power. At power 20, the buffed branch gives
            // 2.5 + 8.4 = 10.9 and the normal branch gives 2.0 + 6.8 = 8.8.
            return 2.5F + this.getSpellPower(spellLevel, caster) * 0.42F;
        }
        return 2.0F + this.getSpellPower(spellLevel, caster) * 0.34F;
    }

    private float getRadius(int spellLevel, LivingEntity caster) {
        float bloodPower = caster == null ? 1.0F : this.getSchoolType().getPowerFor(caster);
        // The result is clamped to 4–7 blocks. Level 1 at power 1 computes 3.73 and is raised to
        // 4.0, while level 5 at power 1 gives 5.65.
        return Mth.clamp(3.25F + spellLevel * 0.48F + Math.max(0.0F, bloodPower - 1.0F) * 0.65F, 4.0F, 7.0F);
    }

    private int getLifetimeTicks(int spellLevel) {
        if (Config.ENABLE_WITHERED_ROSE_VORTEX_BUFF.get()) {
            // With the level clamped to 1–5, the buffed lifetime runs from 140 to 260 ticks and
            // the normal one from 120 to 200.
            return 140 + (Mth.clamp(spellLevel, 1, 5) - 1) * 30;
        }
        return 120 + (Mth.clamp(spellLevel, 1, 5) - 1) * 20;
    }

    private int getWitherDuration(int spellLevel) {
        // This gives 60 ticks at level 1 and 100 at level 5.
        return 50 + Mth.clamp(spellLevel, 1, 5) * 10;
    }

    private int getWitherAmplifier(int spellLevel) {
        // The level is unclamped here, so any level of 5 or above gives amplifier 1.
        return spellLevel >= 5 ? 1 : 0;
    }
}

/*
 * A long-cast blood spell that, once cast, raycasts up to 32 blocks along the caster's look
 * direction and spawns a FuneralBloomControllerEntity at a ground point derived from the hit. The
 * controller's tuning values come from private helpers that take the spell level, and the caster
 * as well for radius and damage. getUniqueInfo calls the same helpers, so the tooltip and the
 * spawned entity always use the same formulas. Looting and crafting are both switched by one
 * shared config flag.
 */
package com.lanraria.somakespells.spells.blood;

import com.lanraria.somakespells.config.Config;
import com.lanraria.somakespells.entity.FuneralBloomControllerEntity;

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

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class FuneralBloomSpell extends AbstractSpell {

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "funeral_bloom");
    private static final double RANGE = 32.0D;

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.LEGENDARY)
            .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(42.0)
            .build();

    public FuneralBloomSpell() {
        // Spell power starts at 1 and rises by 1 per level; it reaches the entity only through
        // getImpactDamage.
        this.manaCostPerLevel = 30;
        this.baseSpellPower = 1;
        this.spellPowerPerLevel = 1;
        this.castTime = 25;
        this.baseManaCost = 50;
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
        // allowLooting and allowCrafting read the same flag, so setting it removes the spell from
        // loot and crafting together.
        return !Config.DISABLE_WITHERED_ROSE_SPELLS_CRAFTING_AND_LOOTING.get();
    }

    @Override
    public boolean allowCrafting() {
        return !Config.DISABLE_WITHERED_ROSE_SPELLS_CRAFTING_AND_LOOTING.get();
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Duration is stored in ticks and divided by 20 to show seconds, while wither length goes
        // through Utils.timeFromTicks; keep these conversions in step if the helpers change units.
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage",
                        Utils.stringTruncation(getImpactDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.radius",
                        Utils.stringTruncation(getRadius(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.duration",
                        Utils.stringTruncation(getDuration(spellLevel) / 20.0F, 1)),
                Component.translatable("ui.irons_spellbooks.effect_length",
                        Utils.timeFromTicks(getWitherDuration(spellLevel), 1)));
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // The ray runs from the eye position to a point RANGE blocks along the look vector, and
        // only its hit location is used, whatever was struck.
        HitResult target = Utils.raycastForEntity(level, caster, caster.getEyePosition(),
                caster.getEyePosition().add(caster.getLookAngle().scale(RANGE)), true, 0.0F, (member) -> false);
        // The hit location is passed through groundPosition, and the controller is placed at the
        // result.
        Vec3 targetPos = FuneralBloomControllerEntity.groundPosition(level, target.getLocation());

        FuneralBloomControllerEntity controller = new FuneralBloomControllerEntity(level, caster,
                getRadius(spellLevel, caster),
                getDuration(spellLevel),
                getWaveInterval(spellLevel),
                getTelegraphTicks(spellLevel),
                getMaxTargets(spellLevel),
                getImpactDamage(spellLevel, caster),
                getWitherDuration(spellLevel),
                getWitherAmplifier(spellLevel));
        // The position must be set before addFreshEntity so the controller enters the level at the
        // target rather than at its construction position.
        controller.setPos(targetPos);
        level.addFreshEntity(controller);

        // A null player in playSound makes the sound play for every nearby player, including the
        // caster.
        level.playSound(null, targetPos.x, targetPos.y, targetPos.z, SoundEvents.WITHER_AMBIENT, SoundSource.PLAYERS, 1.05F, 0.72F);
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getRadius(int spellLevel, LivingEntity caster) {
        float bloodPower = caster == null ? 1.0F : this.getSchoolType().getPowerFor(caster);
        // A blood power below 1 adds nothing because of Math.max, and the result is clamped to
        // 10–15. For example, level 1 at power 1 gives 10.32, and level 5 at power 3 gives 9.5 +
        // 4.1 + 1.3 = 14.9.
        return Mth.clamp(9.5F + spellLevel * 0.82F + Math.max(0.0F, bloodPower - 1.0F) * 0.65F, 10.0F, 15.0F);
    }

    private int getDuration(int spellLevel) {
        // The level is clamped to 1–5, giving 240 to 320 ticks (12–16 s); a level of 0 or below
        // counts as 1.
        return 240 + (Mth.clamp(spellLevel, 1, 5) - 1) * 20;
    }

    private int getWaveInterval(int spellLevel) {
        return 20;
    }

    private int getTelegraphTicks(int spellLevel) {
        return 8;
    }

    private int getMaxTargets(int spellLevel) {
        // This gives 5 targets at level 1 and 9 at level 5.
        return 4 + Mth.clamp(spellLevel, 1, 5);
    }

    private float getImpactDamage(int spellLevel, LivingEntity caster) {
        // Spell power comes from the inherited getSpellPower, so damage grows with both level and
        // caster stats.
        return 3.0F + this.getSpellPower(spellLevel, caster) * 2.0F;
    }

    private int getWitherDuration(int spellLevel) {
        // This gives 72 ticks at level 1 and 120 at level 5.
        return 60 + Mth.clamp(spellLevel, 1, 5) * 12;
    }

    private int getWitherAmplifier(int spellLevel) {
        // The level is not clamped here, so any level of 5 or above gives amplifier 1.
        return spellLevel >= 5 ? 1 : 0;
    }
}

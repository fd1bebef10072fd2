/*
 * Defines a targeted long-cast spell that latches onto a living entity. The pre-cast check picks
 * the target and leaves TargetEntityCastData in the caster's magic data, which onCast reads after
 * the cast time. If the target is still valid, a controller entity is spawned with the caster, the
 * target, the burst damage, a fixed latch duration and the red-soul flag. Every path ends in the
 * base onCast.
 */
package com.lanraria.somakespells.spells.spirit;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.entity.SoulLatchControllerEntity;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.util.RedSoulHelper;
import com.lanraria.somakespells.util.RedSoulVisuals;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SoulLatchSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "soul_latch");
    private final ResourceLocation spiritSchool = MagicFromTheEastCompat.spiritSchoolOrEvocation();
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(spiritSchool)
            .setMaxLevel(8)
            .setCooldownSeconds(22.0)
            .build();

    /**
     * The 18-tick cast time is the gap between target selection and onCast, during which the
     * target can die or unload.
     */
    public SoulLatchSpell() {
        this.manaCostPerLevel = 7;
        this.baseManaCost = 46;
        this.baseSpellPower = 6;
        this.spellPowerPerLevel = 1;
        this.castTime = 18;
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return this.defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return this.spellId;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return MagicFromTheEastCompat.getSpiritCastSound();
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getBurstDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getLatchDuration(), 1))
        );
    }

    /**
     * Runs before casting starts. Returning false stops the cast, so onCast is only reached after
     * a target was found.
     */
    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        // The helper is given this spell with the arguments 24 and 0.35, and it stores the chosen
        // target for onCast.
        return Utils.preCastTargetHelper(level, caster, playerMagicData, this, 24, 0.35F);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Read before the side check; on the client it is simply unused.
        ICastData iCastData = playerMagicData.getAdditionalCastData();

        // If the data is missing or of another type, no pulse or controller is made and only the
        // base onCast runs.
        if (level instanceof ServerLevel serverLevel && iCastData instanceof TargetEntityCastData targetCastData) {
            RedSoulVisuals.spawnSpiritCastPulse(serverLevel, caster);
            // Resolved again from the server level, because the entity seen at pre-cast may no
            // longer be present.
            LivingEntity target = targetCastData.getTarget(serverLevel);

            // Rejects a missing, self or dead target. The cast pulse has already played by this
            // point, but no controller is spawned.
            if (target == null || target == caster || !target.isAlive()) {
                // Calls the base onCast itself, and the return keeps it from running a second time
                // below.
                super.onCast(level, spellLevel, caster, castSource, playerMagicData);
                return;
            }

            // The target reference is handed to the controller, which owns the latch from now on.
            SoulLatchControllerEntity controller = new SoulLatchControllerEntity(
                    ModEntityTypes.SOUL_LATCH_CONTROLLER.get(),
                    serverLevel,
                    caster,
                    target,
                    getBurstDamage(spellLevel, caster),
                    getLatchDuration(),
                    RedSoulHelper.isActive(caster)
            );
            serverLevel.addFreshEntity(controller);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private int getLatchDuration() {
        // A fixed 54 ticks (2.7 seconds) at every level; the tooltip shows it through
        // timeFromTicks.
        return 54;
    }

    private float getBurstDamage(int spellLevel, LivingEntity caster) {
        // Burst damage is the full spell power, unscaled.
        return getSpellPower(spellLevel, caster);
    }
}

/*
 * Defines a long-cast Iron's Spellbooks spell that fires a procession of segments. On the server
 * it plays a cast pulse, then spawns one controller entity carrying the strike damage, segment
 * count, fixed spacing and red-soul flag. That controller does the rest of the work. The tooltip
 * and the cast call the same two private helpers, so the numbers shown always match what the
 * controller receives. On the client only the base onCast runs.
 */
package com.lanraria.somakespells.spells.spirit;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.entity.ProcessionOfSoulsControllerEntity;
import com.lanraria.somakespells.registries.ModEntityTypes;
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

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ProcessionOfSoulsSpell extends AbstractSpell {
    /**
     * Passed unchanged to every controller as the distance between segments; it does not grow with
     * level or power.
     */
    private static final float SEGMENT_SPACING = 1.75F;
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "procession_of_souls");
    /**
     * Resolved once per instance by the compat helper. It must be declared before defaultConfig,
     * because field initializers run in order and the config reads it.
     */
    private final ResourceLocation spiritSchool = MagicFromTheEastCompat.spiritSchoolOrEvocation();
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(spiritSchool)
            .setMaxLevel(8)
            .setCooldownSeconds(10.0)
            .build();

    /**
     * These fields feed AbstractSpell's mana and spell-power calculations, which getSpellPower
     * below relies on.
     */
    public ProcessionOfSoulsSpell() {
        this.manaCostPerLevel = 6;
        this.baseManaCost = 34;
        this.baseSpellPower = 7;
        this.spellPowerPerLevel = 1;
        this.castTime = 8;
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
    public Optional<SoundEvent> getCastFinishSound() {
        return MagicFromTheEastCompat.getSoundEvent("cast.generic.soul_cast");
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.TOUCH_GROUND_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getStrikeDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.projectile_count", Utils.stringTruncation(getSegmentCount(spellLevel), 0))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // The controller entity is created only on the server; a client-side call skips straight
        // to the base onCast.
        if (level instanceof ServerLevel serverLevel) {
            RedSoulVisuals.spawnSpiritCastPulse(serverLevel, caster);
            // The red-soul state is sampled once, at cast time, and frozen into the controller.
            ProcessionOfSoulsControllerEntity controller = new ProcessionOfSoulsControllerEntity(
                    ModEntityTypes.PROCESSION_OF_SOULS_CONTROLLER.get(),
                    serverLevel,
                    caster,
                    getStrikeDamage(spellLevel, caster),
                    getSegmentCount(spellLevel),
                    SEGMENT_SPACING,
                    RedSoulHelper.isActive(caster)
            );
            // The controller only starts ticking once it is added to the level.
            serverLevel.addFreshEntity(controller);
        }

        // Runs on every path, after the controller is spawned, so the base end-of-cast handling
        // always happens.
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private int getSegmentCount(int spellLevel) {
        // Integer division floors the half-level. Level 1 gives 6+0=6, level 4 gives 8, and level
        // 8 gives 10. The clamp caps any level above 8 at 10.
        return Mth.clamp(6 + (spellLevel / 2), 6, 10);
    }

    private float getStrikeDamage(int spellLevel, LivingEntity caster) {
        // Sixty percent of the caster-dependent spell power. For example, a power of 15 gives 9.0
        // damage per strike.
        return getSpellPower(spellLevel, caster) * 0.60F;
    }
}

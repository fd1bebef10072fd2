/*
 * A long-cast targeted spell that, once its 15-tick charge finishes, spawns a
 * SoulGrabControllerEntity binding the caster to a chosen target. checkPreCastConditions looks for
 * a target and stores it in the cast data, which onCast reads back on completion. The damage given
 * to the controller and shown in the tooltip is simply the spell power for the level and caster.
 * Any behaviour after the spawn lives in the controller entity.
 */
package com.lanraria.somakespells.spells.symmetry;

import com.github.L_Ender.cataclysm.init.ModSounds;
import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.entity.SoulGrabControllerEntity;
import com.lanraria.somakespells.registries.ModEntityTypes;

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

public class SoulGrabSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "soul_grab");
    /**
     * Must be declared before defaultConfig, because field initializers run in order and the
     * config reads this value.
     */
    private final ResourceLocation symmetrySchool = MagicFromTheEastCompat.symmetrySchoolOrIce();

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(symmetrySchool)
            .setMaxLevel(8)
            .setCooldownSeconds(15)
            .build();

    public SoulGrabSpell() {
        this.manaCostPerLevel = 5;
        this.baseManaCost = 30;
        // Power starts at 8 and rises by 2 per level, so before the caster's power modifiers level
        // 1 gives 8 and level 8 gives 22; this is also the damage.
        this.baseSpellPower = 8;
        this.spellPowerPerLevel = 2;
        // Fifteen ticks of charge, matching the LONG cast type and the charge animation.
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
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(ModSounds.MALEDICTUS_LEAP.get());
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Damage in the tooltip is cut to one decimal place, from the same getDamage value the
        // controller receives.
        return List.of(Component.translatable("ui.irons_spellbooks.damage",
                Utils.stringTruncation(getDamage(spellLevel, caster), 1)));
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        // The cast only starts if a target can be found within 24 blocks; onCast relies on that
        // target having been saved as TargetEntityCastData here.
        return Utils.preCastTargetHelper(level, caster, playerMagicData, this, 24, 0.35f);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        ICastData iCastData = playerMagicData.getAdditionalCastData();

        // If the cast data holds no target, or the target cannot be found in the level any more,
        // no controller is spawned, yet the base onCast below runs regardless.
        if (iCastData instanceof TargetEntityCastData targetData) {
            // The level is cast to ServerLevel here in order to look the target up.
            LivingEntity targetEntity = targetData.getTarget((ServerLevel) level);
            if (targetEntity != null) {
                // The controller takes the caster, the target and the damage computed at cast
                // completion, so later changes to spell power do not affect it.
                SoulGrabControllerEntity controller = new SoulGrabControllerEntity(
                        ModEntityTypes.SOUL_GRAB_CONTROLLER.get(), level, caster, targetEntity, getDamage(spellLevel, caster)
                );
                level.addFreshEntity(controller);
            }
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * Kept separate so damage could differ from spell power; for now both are the same value.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }
}

/*
 * Defines a long-cast Iron's Spellbooks spell that raises a bastion of soul shields around the
 * caster. On the server it plays a cast pulse, then spawns one controller entity holding the
 * caster, the per-shield damage and the red-soul flag. The tooltip shows that same damage plus a
 * fixed shield count. Client-side calls only run the base onCast.
 */
package com.lanraria.somakespells.spells.spirit;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.entity.SoulBastionControllerEntity;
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SoulBastionSpell extends AbstractSpell {
    /**
     * Used only for the tooltip's projectile count. The controller below is built without a count
     * argument.
     */
    private static final int SHIELD_COUNT = 16;
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "soul_bastion");
    /**
     * Must stay declared above defaultConfig, which reads it during field initialization.
     */
    private final ResourceLocation spiritSchool = MagicFromTheEastCompat.spiritSchoolOrEvocation();
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(spiritSchool)
            .setMaxLevel(8)
            .setCooldownSeconds(24.0)
            .build();

    /**
     * The higher base cost and power, compared with the other spirit spells, are paired with the
     * 24-second cooldown set above.
     */
    public SoulBastionSpell() {
        this.manaCostPerLevel = 7;
        this.baseManaCost = 50;
        this.baseSpellPower = 9;
        this.spellPowerPerLevel = 1;
        this.castTime = 10;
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
        return SpellAnimations.SELF_CAST_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getShieldDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.projectile_count", Utils.stringTruncation(SHIELD_COUNT, 0))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Only the server spawns the controller. Elsewhere the method falls through to the base
        // onCast.
        if (level instanceof ServerLevel serverLevel) {
            RedSoulVisuals.spawnSpiritCastPulse(serverLevel, caster);
            // Damage and the red-soul state are computed once here, so later changes to the
            // caster's power do not affect an already spawned bastion.
            SoulBastionControllerEntity controller = new SoulBastionControllerEntity(
                    ModEntityTypes.SOUL_BASTION_CONTROLLER.get(),
                    serverLevel,
                    caster,
                    getShieldDamage(spellLevel, caster),
                    RedSoulHelper.isActive(caster)
            );
            // The controller acts only after being added to the level.
            serverLevel.addFreshEntity(controller);
        }

        // Always reached, so the base cast bookkeeping runs whether or not a controller was
        // spawned.
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getShieldDamage(int spellLevel, LivingEntity caster) {
        // Forty percent of spell power per shield. A power of 10 gives 4.0, which the tooltip
        // prints truncated to one decimal.
        return getSpellPower(spellLevel, caster) * 0.40F;
    }
}

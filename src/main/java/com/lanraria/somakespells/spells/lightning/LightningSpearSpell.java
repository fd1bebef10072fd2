/*
 * Configures a common, ten-level lightning spell that is charged before it fires, unlike the
 * instant spells here. When the cast completes, onCast on the server builds one
 * SpellLightningSpearEntity at the caster's eye height. It hands the spear the look vector and the
 * full damage from getDamage, then sets the spell, half that damage as area damage and
 * AREA_RADIUS. getUniqueInfo computes the same full and half values, so the tooltip and the spear
 * agree.
 */
package com.lanraria.somakespells.spells.lightning;

import com.lanraria.somakespells.entity.SpellLightningSpearEntity;
import com.lanraria.somakespells.registries.ModEntityTypes;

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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Long-cast spell that throws one lightning spear along the caster's look direction. The spear
 * electrocutes what it hits and leaves a short lightning field where it lands.
 */
public class LightningSpearSpell extends AbstractSpell {
    /**
     * The fixed radius for the spear's area damage. It does not grow with level.
     */
    private static final float AREA_RADIUS = 2.0f;

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "lightning_spear");
    /**
     * The cooldown is a fractional 1.5 seconds, the shortest of these spells.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.COMMON)
            .setSchoolResource(SchoolRegistry.LIGHTNING_RESOURCE)
            .setMaxLevel(10)
            .setCooldownSeconds(1.5)
            .build();

    /**
     * castTime 10 is the only non-zero cast time among these spells. It pairs with the LONG cast
     * type and the charge animation.
     */
    public LightningSpearSpell() {
        this.manaCostPerLevel = 5;
        this.baseSpellPower = 8;
        this.spellPowerPerLevel = 1;
        this.castTime = 10;
        this.baseManaCost = 20;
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
        return Optional.of(SoundRegistry.LIGHTNING_CAST.get());
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundRegistry.LIGHTNING_WOOSH_01.get());
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_ANIMATION;
    }

    /**
     * The second line is half the direct damage, matching setAreaDamage in onCast. For example,
     * damage 10 shows area damage 5.
     */
    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage",
                        Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.aoe_damage",
                        Utils.stringTruncation(getDamage(spellLevel, caster) * 0.5f, 1))
        );
    }

    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // Only the server creates the spear. The client still falls through to the inherited
        // onCast.
        if (!world.isClientSide) {
            Vec3 look = entity.getLookAngle();
            float damage = getDamage(spellLevel, entity);
            // Spawns at the caster's X and Z, 0.1 below eye height, and takes the look vector and
            // full damage in its constructor.
            SpellLightningSpearEntity spear = new SpellLightningSpearEntity(ModEntityTypes.SPELL_LIGHTNING_SPEAR.get(), entity,
                    entity.getX(), entity.getEyeY() - 0.1, entity.getZ(), look, damage, world);
            spear.setDamageSpell(this);
            // The area damage is half the direct hit: 9 direct gives 4.5 to everything within
            // AREA_RADIUS.
            spear.setAreaDamage(damage * 0.5f);
            spear.setAreaRadius(AREA_RADIUS);
            world.addFreshEntity(spear);
        }

        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }

}

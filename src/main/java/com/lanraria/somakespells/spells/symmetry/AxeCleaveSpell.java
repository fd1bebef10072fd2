/*
 * Defines an instant Iron's Spellbooks spell that, on the server, launches one Cataclysm axe blade
 * horizontally along the caster's facing. The constructor's cost and power fields feed the base
 * class. getDamage turns the spell power into the blade's damage, and getUniqueInfo shows that
 * same value in the tooltip, so the two always agree.
 */
package com.lanraria.somakespells.spells.symmetry;

import com.github.L_Ender.cataclysm.entity.projectile.Axe_Blade_Entity;
import com.lanraria.somakespells.compat.MagicFromTheEastCompat;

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
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class AxeCleaveSpell extends AbstractSpell {

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "axe_cleave");
    /**
     * The school comes from the compat helper rather than a fixed id. The config below reads this
     * field, so it has to be initialised before defaultConfig, which Java's textual field order
     * ensures.
     */
    private final ResourceLocation symmetrySchool = MagicFromTheEastCompat.symmetrySchoolOrIce();

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(symmetrySchool)
            .setMaxLevel(8)
            .setCooldownSeconds(10)
            .build();

    public AxeCleaveSpell() {
        this.manaCostPerLevel = 10;
        this.baseManaCost = 30;
        // Damage equals the spell power the base class derives from these two fields and the
        // caster, so raising either one raises blade damage directly.
        this.baseSpellPower = 10;
        this.spellPowerPerLevel = 2;
        this.castTime = 0; // Instant cast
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
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.TRIDENT_THROW.value());
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_INSTANT_CAST;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
            Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Only the server creates the blade; the client still reaches super.onCast below.
        if (!level.isClientSide) {
            float damage = getDamage(spellLevel, caster);

            Vec3 lookVec = caster.getLookAngle();
            // Dropping the vertical part keeps the blade flying level whatever the caster's pitch.
            // Normalizing restores unit length, so the 3.0 scale below means a speed of 3 blocks
            // per tick.
            lookVec = new Vec3(lookVec.x, 0, lookVec.z).normalize();

            Axe_Blade_Entity axe = new Axe_Blade_Entity(caster, lookVec.x * 3.0, 0, lookVec.z * 3.0,
                    level, damage, caster.getYRot());
            // The blade spawns at the caster's horizontal position, half a block above the feet.
            axe.setPos(caster.getX(), caster.getY() + 0.5, caster.getZ());
            axe.setDeltaMovement(lookVec.scale(3.0));

            level.addFreshEntity(axe);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }
}

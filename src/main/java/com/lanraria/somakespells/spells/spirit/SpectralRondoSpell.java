/*
 * Defines an instant spell that does its work through a separate controller entity. On the server,
 * `onCast` plays a cast pulse and spawns a `SpectralRondoControllerEntity`. That entity receives
 * the per-hit damage and whether the caster's red-soul state is active. The school comes from the
 * compat helper, so it depends on which school that helper returns. The tooltip uses the same
 * damage formula the entity receives.
 */
package com.lanraria.somakespells.spells.spirit;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.entity.SpectralRondoControllerEntity;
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

public class SpectralRondoSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "spectral_rondo");

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(MagicFromTheEastCompat.spiritSchoolOrEvocation())
            .setMaxLevel(8)
            .setCooldownSeconds(20)
            .build();

    public SpectralRondoSpell() {
        // Mana and power scale linearly per level. The actual damage comes from `getSpellPower`,
        // which feeds `getHitDamage` below.
        this.baseManaCost = 46;
        this.manaCostPerLevel = 6;
        this.baseSpellPower = 9;
        this.spellPowerPerLevel = 2;
        this.castTime = 0;
    }

    @Override public CastType getCastType() { return CastType.INSTANT; }
    @Override public DefaultConfig getDefaultConfig() { return defaultConfig; }
    @Override public ResourceLocation getSpellResource() { return spellId; }
    @Override public Optional<SoundEvent> getCastStartSound() { return MagicFromTheEastCompat.getSpiritCastSound(); }
    @Override public AnimationHolder getCastStartAnimation() { return SpellAnimations.ANIMATION_INSTANT_CAST; }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The hit count shown here is a fixed 2, not read from the controller entity, so it has to
        // be kept in step by hand if the entity's behaviour changes.
        return List.of(
                Component.translatable("ui.somakespells.damage_per_hit", Utils.stringTruncation(getHitDamage(spellLevel, caster), 1)),
                Component.translatable("ui.somakespells.hits", Utils.stringTruncation(2, 0))
        );
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        // Casting is refused unless the caster is standing on the ground, is not riding anything
        // and is not gliding. If any one of these fails, the result is false.
        return caster.onGround() && caster.isPassenger() == false && caster.isFallFlying() == false;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Only the server spawns the visuals and the controller, so a client-side call goes
        // straight to `super.onCast`.
        if (level instanceof ServerLevel serverLevel) {
            RedSoulVisuals.spawnSpiritCastPulse(serverLevel, caster);
            // Damage and red-soul state are passed as values at cast time. Changes to the caster's
            // power or red-soul state after this do not reach the spawned controller.
            serverLevel.addFreshEntity(new SpectralRondoControllerEntity(
                    serverLevel,
                    caster,
                    getHitDamage(spellLevel, caster),
                    RedSoulHelper.isActive(caster)
            ));
        }
        // Runs on both sides after the server-only work above.
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getHitDamage(int spellLevel, LivingEntity caster) {
        // Example: a spell power of 10 gives 10 × 0.42 + 1.5 = 5.7 damage per hit.
        return getSpellPower(spellLevel, caster) * 0.42f + 1.5f;
    }
}

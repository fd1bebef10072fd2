/*
 * Fires a homing anchor at a target the caster has locked onto. A narrow search along the view,
 * with a level-scaled range, picks the target in checkPreCastConditions. After the 15-tick long
 * cast, onCast resolves that target from the cast data and launches a SpellAnchorEntity toward it,
 * carrying the spell power as damage. Unlike TidalDash, the anchor is not put in hook mode.
 */
package com.lanraria.somakespells.spells.aqua;

import com.lanraria.somakespells.entity.SpellAnchorEntity;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModSchools;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class TidalGraspSpell extends AbstractSpell {
    /**
     * Registry id somakespells:tidal_grasp, handed out by getSpellResource.
     */
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "tidal_grasp");
    private final DefaultConfig defaultConfig;

    public TidalGraspSpell() {
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.UNCOMMON)
                .setSchoolResource(ModSchools.AQUA.getId())
                .setMaxLevel(6)
                .setCooldownSeconds(12)
                .build();

        // Mana cost starts at 40 and adds 5 per level; spell power starts at 6 and adds 1 per
        // level and becomes the anchor's damage.
        this.baseManaCost = 40;
        this.manaCostPerLevel = 5;
        this.baseSpellPower = 6;
        this.spellPowerPerLevel = 1;
        // 15 ticks of charging, three quarters of a second, before onCast fires.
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
        return Optional.of(SoundEvents.TRIDENT_RIPTIDE_1.value());
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.TRIDENT_THUNDER.value());
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_ANIMATION;
    }

    @Override
    public AnimationHolder getCastFinishAnimation() {
        return SpellAnimations.ANIMATION_INSTANT_CAST;
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        // The 0.2 radius makes the target search around the look line narrower than TidalDash's
        // 0.35. onCast acts only on TargetEntityCastData, so without a found target nothing is
        // launched.
        return Utils.preCastTargetHelper(level, entity, playerMagicData, this, getRange(spellLevel), .2f);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        var castData = playerMagicData.getAdditionalCastData();
        if (castData instanceof TargetEntityCastData targetData) {
            // The ServerLevel cast means this must run server-side. If the stored target can't be
            // resolved, the result is null and the anchor is skipped.
            LivingEntity target = targetData.getTarget((ServerLevel) level);
            if (target != null) {
                // 앵커를 스펠 작살 형태로 발사
                var anchor = new SpellAnchorEntity(ModEntityTypes.SPELL_ANCHOR.get(), level, entity);
                // Homing toward the target is set without hook mode, which leaves the anchor in
                // its default mode.
                anchor.setHomingTarget(target);
                anchor.setDamageSpell(this);
                // 속도 설정을 위해 shoot 메소드 사용
                double tx = target.getX() - entity.getX();
                double ty = target.getY(0.5) - anchor.getY();
                double tz = target.getZ() - entity.getZ();
                anchor.shoot(tx, ty, tz, 3.0f, 0.0f);
                // The anchor's damage is the full spell power and is set before the anchor enters
                // the world.
                anchor.setBaseDamage(getDamage(spellLevel, entity));
                level.addFreshEntity(anchor);
            }
        }

        // Runs whether or not an anchor was fired.
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity entity) {
        // The tooltip lists damage and reach, each cut to one decimal place.
        return List.of(
            Component.translatable("ui.irons_spellbooks.damage",
                Utils.stringTruncation(getDamage(spellLevel, entity), 1)),
            Component.translatable("ui.irons_spellbooks.distance",
                Utils.stringTruncation(getRange(spellLevel), 1))
        );
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }

    /**
     * Range grows by 4 blocks per level from 10; level 1 gives 14 blocks and level 6 gives 34.
     */
    private int getRange(int spellLevel) {
        return 10 + spellLevel * 4;
    }
}

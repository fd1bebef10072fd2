/*
 * Fires a homing anchor in hook mode at a locked-on target. checkPreCastConditions searches for a
 * target along the caster's view within a level-scaled range. When the long cast completes, onCast
 * reads that target back from the cast data and launches a SpellAnchorEntity at it. getRange feeds
 * both the target search and the tooltip distance, so the two always agree.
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

public class TidalDashSpell extends AbstractSpell {
    /**
     * Registry id somakespells:tidal_dash, handed out by getSpellResource.
     */
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "tidal_dash");
    private final DefaultConfig defaultConfig;

    public TidalDashSpell() {
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.UNCOMMON)
                .setSchoolResource(ModSchools.AQUA.getId())
                .setMaxLevel(6)
                .setCooldownSeconds(10)
                .build();

        // Mana cost starts at 40 and adds 5 per level; spell power starts at 6 and adds 1 per
        // level and becomes the anchor's damage.
        this.baseManaCost = 40;
        this.manaCostPerLevel = 5;
        this.baseSpellPower = 6;
        this.spellPowerPerLevel = 1;
        // 15 ticks is three quarters of a second of charging before onCast fires.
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
        // 0.35 sets how wide around the look line the helper searches, wider than TidalGrasp's
        // 0.2. onCast fires only when it finds TargetEntityCastData, so a cast without a found
        // target launches nothing.
        float radius = 0.35f;
        return Utils.preCastTargetHelper(level, entity, playerMagicData, this, getRange(spellLevel), radius);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        var castData = playerMagicData.getAdditionalCastData();
        if (castData instanceof TargetEntityCastData targetData) {
            // The ServerLevel cast means this path must run server-side. A target that no longer
            // resolves gives null, and then no anchor is fired.
            LivingEntity target = targetData.getTarget((ServerLevel) level);
            if (target != null) {
                // 앵커를 스펠 작살 형태로 발사
                var anchor = new SpellAnchorEntity(ModEntityTypes.SPELL_ANCHOR.get(), level, entity);
                // Hook mode is the only setting that separates this launch from TidalGrasp's
                // otherwise identical one.
                anchor.setHookMode(true); // 후킹 모드로 설정
                anchor.setHomingTarget(target);
                anchor.setDamageSpell(this);
                // 속도 설정을 위해 shoot 메소드 사용
                double tx = target.getX() - entity.getX();
                double ty = target.getY(0.5) - anchor.getY();
                double tz = target.getZ() - entity.getZ();
                anchor.shoot(tx, ty, tz, 3.0f, 0.0f);
                // Damage is the full spell power and is set before the anchor is added to the
                // world.
                anchor.setBaseDamage(getDamage(spellLevel, entity));
                level.addFreshEntity(anchor);
            }
        }

        // Runs whether or not an anchor was launched.
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity entity) {
        // The tooltip shows damage and reach, both cut to one decimal place.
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
     * Range grows by 4 blocks per level from a base of 10; level 6 reaches 10 + 24 = 34 blocks.
     */
    private int getRange(int spellLevel) {
        return 10 + spellLevel * 4;
    }
}

/*
 * Registers an instant-cast fire spell that places an IgnisShieldEntity up to three blocks along
 * the caster's view, owned by the caster and turned to match the caster's pitch and yaw. Shield
 * HP, retaliation damage and retaliation knockback each scale linearly with getSpellPower. Both
 * onCast and the tooltip use the same helpers, so the displayed values match the spawned shield.
 * Unlike the other two fire spells here, it does not consult FireElementContext.
 */
package com.lanraria.somakespells.spells.fire;

import com.lanraria.somakespells.entity.IgnisShieldEntity;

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

/**
 * Ignis 系焰之盾
 *
 * - 召唤实体型，HP随法术强度缩放
 * - 实体配置反击伤害与击退
 * - 60s 冷却
 */
public class IgnisShieldSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "ignis_shield");

    /**
     * Retaliation is a base value plus a per-power rate. At a spell power of 20, damage is 1.5 +
     * 20 × 0.2 = 5.5 and knockback is 1.2 + 20 × 0.05 = 2.2.
     */
    private static final float BASE_RETALIATION_DAMAGE = 1.5f;
    private static final float RETALIATION_DAMAGE_PER_POWER = 0.2f;
    private static final float BASE_RETALIATION_KNOCKBACK = 1.2f;
    private static final float RETALIATION_KNOCKBACK_PER_POWER = 0.05f;

    /**
     * Sets an epic minimum rarity, the fire school, five levels and a 60-second cooldown.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(60)
            .build();

    /**
     * An instant cast takes no charge time, so castTime is 0. Mana is 50 plus 20 per level, and
     * power is 10 plus 5 per level.
     */
    public IgnisShieldSpell() {
        this.manaCostPerLevel = 20;
        this.baseManaCost = 50;
        this.baseSpellPower = 10;
        this.spellPowerPerLevel = 5;
        this.castTime = 0;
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
        return Optional.of(SoundEvents.ARMOR_EQUIP_NETHERITE.value());
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.hp", Utils.stringTruncation(getShieldHP(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getRetaliationDamage(spellLevel, caster), 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {

        // HP is fixed at construction. The owner and the retaliation values are set afterwards,
        // but all before the shield is added to the level.
        IgnisShieldEntity shield = new IgnisShieldEntity(level, getShieldHP(spellLevel, caster));
        shield.setOwner(caster);
        shield.configureRetaliation(
                getRetaliationDamage(spellLevel, caster),
                getRetaliationKnockback(spellLevel, caster)
        );

        // The raycast reaches 3 blocks from the caster, and its returned location becomes the
        // shield position. The caster's pitch and then yaw set the shield's facing.
        Vec3 placePosition = Utils.raycastForEntity(level, caster, 3f, true).getLocation();
        shield.setPos(placePosition);
        shield.setRotation(caster.getXRot(), caster.getYRot());
        level.addFreshEntity(shield);

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * HP starts at 50 and adds 5 per point of spell power, so a power of 20 yields 150.
     */
    private float getShieldHP(int spellLevel, LivingEntity caster) {
        return 50f + getSpellPower(spellLevel, caster) * 5.0f;
    }

    private float getRetaliationDamage(int spellLevel, LivingEntity caster) {
        return BASE_RETALIATION_DAMAGE + getSpellPower(spellLevel, caster) * RETALIATION_DAMAGE_PER_POWER;
    }

    private float getRetaliationKnockback(int spellLevel, LivingEntity caster) {
        return BASE_RETALIATION_KNOCKBACK + getSpellPower(spellLevel, caster) * RETALIATION_KNOCKBACK_PER_POWER;
    }
}

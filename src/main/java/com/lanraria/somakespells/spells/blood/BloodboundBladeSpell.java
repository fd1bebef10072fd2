/*
 * Throws a projectile that carries the caster's held sword, so the spell needs a sword (any item
 * tagged as a sword) in either hand. The sword requirement is checked before casting, on every
 * server tick of the long cast, and again on release, because the player can swap items at any
 * time. On release, damage is spell power plus the sword's own attack damage, and the root
 * duration grows with spell level and blood school power. The hand that is searched first follows
 * the slot being cast from, and hits heal the caster through a 10% lifesteal damage source.
 */
package com.lanraria.somakespells.spells.blood;

import com.lanraria.somakespells.entity.BloodboundBladeProjectileEntity;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.magic.SpellSelectionManager;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class BloodboundBladeSpell extends AbstractSpell
{
    /**
     * Registry id of the spell, returned by getSpellResource.
     */
    private final ResourceLocation spellId =
            ResourceLocation.fromNamespaceAndPath("somakespells", "bloodbound_blade");

    /**
     * Epic minimum rarity, blood school, five levels and a 14 second cooldown.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(14)
            .build();

    public BloodboundBladeSpell()
    {
        this.baseManaCost = 35;
        this.manaCostPerLevel = 5;
        this.baseSpellPower = 4;
        this.spellPowerPerLevel = 2;
        // Cast time in ticks; getEffectiveCastTime below passes only the level to getCastTime, so
        // nothing about the caster changes it.
        this.castTime = 8;
    }

    @Override
    public CastType getCastType()
    {
        return CastType.LONG;
    }

    @Override
    public int getEffectiveCastTime(int spellLevel, @Nullable LivingEntity entity)
    {
        return getCastTime(spellLevel);
    }

    @Override
    public DefaultConfig getDefaultConfig()
    {
        return defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource()
    {
        return spellId;
    }

    @Override
    public AnimationHolder getCastStartAnimation()
    {
        return SpellAnimations.THROW_SINGLE_ITEM;
    }

    @Override
    public AnimationHolder getCastFinishAnimation()
    {
        return AnimationHolder.pass();
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound()
    {
        // TRIDENT_THROW is a holder, so value() unwraps the sound event the Optional needs.
        return Optional.of(SoundEvents.TRIDENT_THROW.value());
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData)
    {
        // The gate before the cast starts; only server players are told why, and other casters
        // just fail the check.
        ItemStack stack = getSword(caster, playerMagicData);
        // Tag check rather than item class, so any item in the swords tag qualifies and an empty
        // stack never does.
        if (stack.is(ItemTags.SWORDS))
        {
            return true;
        }

        if (caster instanceof ServerPlayer serverPlayer)
        {
            serverPlayer.displayClientMessage(Component.translatable("message.somakespells.bloodbound_blade.requires_sword").withStyle(ChatFormatting.RED), true);
        }

        return false;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData)
    {
        // Checked again at release because the sword may have left both hands during the eight
        // tick cast; returning early means the base onCast is never reached.
        ItemStack sword = getSword(entity, playerMagicData);
        if (!sword.is(ItemTags.SWORDS))
        {
            if (entity instanceof ServerPlayer serverPlayer)
            {
                serverPlayer.displayClientMessage(Component.translatable("message.somakespells.bloodbound_blade.requires_sword").withStyle(ChatFormatting.RED), true);
                Utils.serverSideCancelCast(serverPlayer, false);
            }
            return;
        }

        // The stack itself is handed to the projectile, and damage and root duration are computed
        // from the state at release.
        var blade = new BloodboundBladeProjectileEntity(
                level,
                entity,
                sword,
                getDamage(spellLevel, entity, sword),
                getRootDuration(spellLevel, entity));
        // Launched along the caster's look vector before being added to the level.
        blade.shoot(entity.getLookAngle());
        level.addFreshEntity(blade);

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    @Override
    public void onServerCastTick(Level level, int spellLevel, LivingEntity entity, @Nullable MagicData playerMagicData)
    {
        // Runs each server tick of the long cast so removing the sword cancels it mid-cast;
        // non-player casters are not cancelled here.
        if (!getSword(entity, playerMagicData).is(ItemTags.SWORDS))
        {
            if (entity instanceof ServerPlayer serverPlayer)
            {
                serverPlayer.displayClientMessage(Component.translatable("message.somakespells.bloodbound_blade.requires_sword").withStyle(ChatFormatting.RED), true);
                Utils.serverSideCancelCast(serverPlayer, false);
            }
        }
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster)
    {
        // No magic data is passed here, so the tooltip always looks at the main hand first.
        ItemStack sword = getSword(caster, null);
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", getDamageText(spellLevel, caster, sword)),
                Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getRootDuration(spellLevel, caster), 1)));
    }

    // Prefers the sword in the hand the spell is cast from, then falls back to the other hand.
    private ItemStack getSword(@Nullable LivingEntity caster, @Nullable MagicData playerMagicData)
    {
        // A null caster yields an empty stack, which fails every sword tag check in this class.
        if (caster == null)
        {
            return ItemStack.EMPTY;
        }

        ItemStack mainHand = caster.getMainHandItem();
        ItemStack offhand = caster.getOffhandItem();
        // Offhand-first order applies only when magic data exists and its casting slot equals
        // OFFHAND; every other case, including null data, searches the main hand first.
        boolean castingOffhand = playerMagicData != null && SpellSelectionManager.OFFHAND.equals(playerMagicData.getCastingEquipmentSlot());
        if (castingOffhand)
        {
            if (offhand.is(ItemTags.SWORDS))
            {
                return offhand;
            }

            if (mainHand.is(ItemTags.SWORDS))
            {
                return mainHand;
            }
        }
        else
        {
            if (mainHand.is(ItemTags.SWORDS))
            {
                return mainHand;
            }

            if (offhand.is(ItemTags.SWORDS))
            {
                return offhand;
            }
        }

        return ItemStack.EMPTY;
    }

    private float getDamage(int spellLevel, @Nullable LivingEntity caster, ItemStack sword)
    {
        // Total damage is spell power plus sword damage, and sword damage is 0 when no sword is
        // held.
        return getSpellPower(spellLevel, caster) + getSwordDamage(caster, sword);
    }

    private float getSwordDamage(@Nullable LivingEntity caster, ItemStack sword)
    {
        if (caster == null || !sword.is(ItemTags.SWORDS))
        {
            return 0;
        }

        // Applies the stack's modifiers to the caster's base attack damage, so effects or other
        // gear are ignored; the slot is always MAINHAND, even for an offhand sword. For example, a
        // base of 1.0 with a +5 modifier gives 6.0.
        return (float) sword.getAttributeModifiers().compute(caster.getAttributeBaseValue(Attributes.ATTACK_DAMAGE), EquipmentSlot.MAINHAND);
    }

    private int getRootDuration(int spellLevel, @Nullable LivingEntity caster)
    {
        float bloodPower = caster != null ? getSchoolType().getPowerFor(caster) : 1.0F;
        // The result is 60 + 20 per level + 20 per point of blood power above 1, rounded and
        // clamped to 80..240 ticks. At level 3 with power 1.5 that is 60 + 60 + 10 = 130; at level
        // 1 with power 1 it is 80.
        return Mth.clamp(60 + spellLevel * 20 + Math.round(Math.max(0.0F, bloodPower - 1.0F) * 20.0F), 80, 240);
    }

    private String getDamageText(int spellLevel, @Nullable LivingEntity caster, ItemStack sword)
    {
        float swordDamage = getSwordDamage(caster, sword);
        // Appends the sword's share in parentheses after the total, for example "10.0 (+6.0)", and
        // omits it when there is no sword.
        String bonusText = swordDamage > 0 ? String.format(" (+%s)", Utils.stringTruncation(swordDamage, 1)) : "";
        return Utils.stringTruncation(getDamage(spellLevel, caster, sword), 1) + bonusText;
    }

    @Override
    public SpellDamageSource getDamageSource(@Nullable Entity projectile, Entity attacker)
    {
        // Every damage source from this spell returns 10% of the damage dealt to the attacker.
        return super.getDamageSource(projectile, attacker).setLifestealPercent(0.10f);
    }
}

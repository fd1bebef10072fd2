/*
 * Decides which fire element (normal, soul or infernal) an entity is using and converts that
 * element's attributes and config into spell-power and damage bonuses. The lookup order is main
 * hand, then off hand, then charged necklaces, then plain normal fire. resolveForSpell and
 * resolveForSchool return normal fire for any school other than fire. The resulting record's mode
 * selects the bonus formulas, and infernal bonuses apply only while BornInChaosCompat reports
 * loaded.
 */
package com.lanraria.somakespells.util;

import com.lanraria.somakespells.compat.BornInChaosCompat;
import com.lanraria.somakespells.config.Config;
import com.lanraria.somakespells.item.ElementalChargeNecklaceItem;
import com.lanraria.somakespells.registries.ModAttributes;
import com.lanraria.somakespells.registries.ModCompatItems;
import com.lanraria.somakespells.registries.ModItems;
import com.lanraria.somakespells.ritual.RitualElementalMode;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Resolves which fire element (normal, soul or infernal) an entity is using, from held items
 * or charged necklaces, and provides that element's spell-power and damage bonuses.
 */
public record FireElementContext(RitualElementalMode mode, boolean fromHeldItem) {
    /**
     * Weight of the excess elemental attribute in the damage multiplier; at 1.0 each 0.1 of
     * attribute above 1 adds 0.1.
     */
    private static final float ELEMENTAL_ATTRIBUTE_DAMAGE_SCALING = 1.0F;

    public boolean isSoulFire() {
        return mode == RitualElementalMode.SOUL_FIRE;
    }

    public boolean isInfernalFire() {
        return mode == RitualElementalMode.INFERNAL_FIRE;
    }

    public boolean isNormalFire() {
        return mode == RitualElementalMode.NORMAL;
    }

    public static FireElementContext resolve(LivingEntity entity) {
        // A null entity is treated like one holding nothing, which gives normal fire from no held
        // item.
        if (entity == null) {
            return new FireElementContext(RitualElementalMode.NORMAL, false);
        }

        // Held items come before necklaces, so a held plain fire item yields NORMAL and also
        // blocks any charged necklace from taking effect.
        FireElementContext heldContext = resolveFromHeldItems(entity);
        if (heldContext != null) {
            return heldContext;
        }

        FireElementContext necklaceContext = resolveFromNecklaces(entity);
        if (necklaceContext != null) {
            return necklaceContext;
        }

        return new FireElementContext(RitualElementalMode.NORMAL, false);
    }

    public static FireElementContext resolveForSpell(LivingEntity entity, AbstractSpell spell) {
        return resolveForSchool(entity, spell != null ? spell.getSchoolType() : null);
    }

    public static FireElementContext resolveForSchool(LivingEntity entity, SchoolType schoolType) {
        // Any non-fire school, or a null one, gives normal fire without inspecting items.
        if (!isFireSchool(schoolType)) {
            return new FireElementContext(RitualElementalMode.NORMAL, false);
        }

        return resolve(entity);
    }

    public static boolean isFireSchool(SchoolType schoolType) {
        return schoolType != null && SchoolRegistry.FIRE_RESOURCE.equals(schoolType.getId());
    }

    private static FireElementContext resolveFromHeldItems(LivingEntity entity) {
        FireElementContext mainHand = resolveFromStack(entity.getMainHandItem());
        if (mainHand != null) {
            return mainHand;
        }

        return resolveFromStack(entity.getOffhandItem());
    }

    private static FireElementContext resolveFromStack(ItemStack stack) {
        Item item = stack.getItem();
        // Checks go infernal, then soul, then plain fire, so the first match in the stack wins;
        // any other item returns null so the caller moves on.
        if (ModCompatItems.isInfernalFireItem(item)) {
            return new FireElementContext(RitualElementalMode.INFERNAL_FIRE, true);
        }

        if (item == ModItems.SOUL_FIRE.get()) {
            return new FireElementContext(RitualElementalMode.SOUL_FIRE, true);
        }

        if (item == ModItems.FIRE.get()) {
            return new FireElementContext(RitualElementalMode.NORMAL, true);
        }

        return null;
    }

    private static FireElementContext resolveFromNecklaces(LivingEntity entity) {
        // isLoaded is evaluated first, so the infernal necklace entry is fetched only while the
        // compat mod is loaded; if both necklaces are charged, infernal beats soul.
        if (BornInChaosCompat.isLoaded()
                && ElementalChargeNecklaceItem.findChargedEquippedStack(entity, ModCompatItems.INFERNAL_FIRE_NECKLACE.get()).isPresent()) {
            return new FireElementContext(RitualElementalMode.INFERNAL_FIRE, false);
        }

        if (ElementalChargeNecklaceItem.findChargedEquippedStack(entity, ModItems.SOUL_FIRE_NECKLACE.get()).isPresent()) {
            return new FireElementContext(RitualElementalMode.SOUL_FIRE, false);
        }

        return null;
    }

    public float getSpellPowerBonus(LivingEntity entity) {
        if (entity == null) {
            return 0.0F;
        }

        // Each 0.1 of attribute above 1.0 gives 1 point of spell power, e.g. 1.15 gives 1.5. This
        // is not clamped, so a value under 1.0 gives a negative bonus; normal fire always gives 0.
        return switch (mode) {
            case SOUL_FIRE -> (getAttributeValueOrDefault(entity, ModAttributes.SOUL_FIRE_SPELL_POWER, 1.0F) - 1.0F) * 10.0F;
            case INFERNAL_FIRE -> BornInChaosCompat.isLoaded()
                    ? (getAttributeValueOrDefault(entity, ModAttributes.INFERNAL_FIRE_SPELL_POWER, 1.0F) - 1.0F) * 10.0F
                    : 0.0F;
            default -> 0.0F;
        };
    }

    public float getSupportedDamageMultiplier(LivingEntity entity) {
        if (entity == null) {
            return 1.0F;
        }

        // Multiplier is 1 plus the config percent divided by 100 plus the clamped attribute
        // excess, e.g. a config of 20 and attribute 1.3 give 1 + 0.2 + 0.3 = 1.5.
        return switch (mode) {
            case SOUL_FIRE -> 1.0F
                    + getSoulFireBaseDamageBonus()
                    + getElementalAttributeBonusPercent(entity, ModAttributes.SOUL_FIRE_SPELL_POWER) * ELEMENTAL_ATTRIBUTE_DAMAGE_SCALING;
            case INFERNAL_FIRE -> BornInChaosCompat.isLoaded()
                    ? 1.0F
                            + getInfernalFireBaseDamageBonus()
                            + getElementalAttributeBonusPercent(entity, ModAttributes.INFERNAL_FIRE_SPELL_POWER)
                                    * ELEMENTAL_ATTRIBUTE_DAMAGE_SCALING
                    : 1.0F;
            default -> 1.0F;
        };
    }

    public float applySupportedDamage(float baseDamage, LivingEntity entity) {
        // For example, a base of 10 with a 1.5 multiplier gives 15; normal fire or a null entity
        // leaves the damage unchanged.
        return baseDamage * getSupportedDamageMultiplier(entity);
    }

    private static float getSoulFireBaseDamageBonus() {
        // Config is read each time this is called, so config changes take effect without caching.
        return (float) (Config.SOUL_FIRE_BASE_DAMAGE_BONUS_PERCENT.get() / 100.0D);
    }

    private static float getInfernalFireBaseDamageBonus() {
        return (float) (Config.INFERNAL_FIRE_BASE_DAMAGE_BONUS_PERCENT.get() / 100.0D);
    }

    private static float getElementalAttributeBonusPercent(LivingEntity entity, Holder<Attribute> attribute) {
        // Clamped at zero, so an attribute under 1.0 never shrinks damage below the base bonus.
        return Math.max(0.0F, getAttributeValueOrDefault(entity, attribute, 1.0F) - 1.0F);
    }

    private static float getAttributeValueOrDefault(LivingEntity entity, Holder<Attribute> attribute, float fallback) {
        if (entity == null || attribute == null) {
            return fallback;
        }

        AttributeInstance attributeInstance = entity.getAttribute(attribute);
        // If the entity lacks the attribute, the fallback of 1.0 applies, which produces no bonus.
        return attributeInstance != null ? (float) attributeInstance.getValue() : fallback;
    }
}

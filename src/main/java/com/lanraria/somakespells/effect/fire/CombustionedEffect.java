package com.lanraria.somakespells.effect.fire;

import com.lanraria.somakespells.registries.ModAttributes;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Effect that buffs Fire spell power.
 * Based on Iron's Spells 'n Spellbooks MagicMobEffect.
 */
public class CombustionedEffect extends MagicMobEffect implements ISyncedMobEffect {
    // 5% fire spell power increase per level
    public static final float FIRE_SPELL_POWER_PER_LEVEL = 0.05f;
    // +5 fire spell damage per level (bonus)
    public static final float FIRE_DAMAGE_PER_LEVEL = 5.0f;
    
    /**
     * Per-level fire damage bonus is added as a flat attribute modifier tied to this effect's
     * level.
     */
    public CombustionedEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
        
        // Add fire damage bonus that scales with effect level
        // Formula: finalValue = baseValue + (amplifier + 1) * FIRE_DAMAGE_PER_LEVEL
        // For +5 per level: level 1 = +5, level 2 = +10, level 3 = +15, etc.
        this.addAttributeModifier(
            ModAttributes.FIRE_DAMAGE,
            ResourceLocation.fromNamespaceAndPath("somakespells", "effect.combustioned.fire_damage"),
            FIRE_DAMAGE_PER_LEVEL,
            AttributeModifier.Operation.ADD_VALUE
        );
    }
}

/*
 * Defines a buff that raises armor by level and, when a geomancy spell power attribute from
 * another mod is registered, multiplies that spell power. All work happens in the constructor,
 * which registers the attribute modifiers once; the effect has no tick logic.
 */
package com.lanraria.somakespells.effect.geo;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class EarthboundEffect extends MagicMobEffect implements ISyncedMobEffect {

    /**
     * Applied through ADD_MULTIPLIED_TOTAL and scaled by amplifier + 1, so the final value is
     * multiplied by 1 plus this amount: amplifier 0 gives ×1.05 and amplifier 2 gives ×1.15.
     */
    public static final float GEO_SPELL_POWER_PER_LEVEL = 0.05f;
    public static final float ARMOR_PER_LEVEL = 2f;

    public EarthboundEffect(MobEffectCategory category, int color) {
        super(category, color);
        
        // Attribute from another mod; the modifier is skipped when it is not registered
        Optional<Holder.Reference<Attribute>> geoSpellPowerHolder = 
            BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.parse("gtbcs_geomancy_plus:geo_spell_power"));
        
        // The lookup runs once, when the effect is constructed, so the modifier exists only if the
        // attribute was in the registry at that moment.
        geoSpellPowerHolder.ifPresent(geoSpellPowerAttribute -> {
            this.addAttributeModifier(geoSpellPowerAttribute,
                    ResourceLocation.fromNamespaceAndPath("somakespells", "effect.earthbound.geo_power"),
                    GEO_SPELL_POWER_PER_LEVEL,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        });
        
        this.addAttributeModifier(Attributes.ARMOR,
                ResourceLocation.fromNamespaceAndPath("somakespells", "effect.earthbound.armor"),
                ARMOR_PER_LEVEL,
                AttributeModifier.Operation.ADD_VALUE);
    }
}

/*
 * Defines an effect whose only behaviour is one flat modifier on the mod's ice damage attribute,
 * added in the constructor and scaled by level.
 */
package com.lanraria.somakespells.effect.ice;

import com.lanraria.somakespells.registries.ModAttributes;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class PermafrostEffect extends MagicMobEffect implements ISyncedMobEffect {

    public static final float ICE_SPELL_POWER_PER_LEVEL = 0.05f;
    public static final float COLD_DAMAGE_PER_LEVEL = 5f;

    public PermafrostEffect(MobEffectCategory category, int color) {
        super(category, color);
        // The amount is multiplied by amplifier + 1, so amplifier 1 adds 10 to ice damage.
        this.addAttributeModifier(ModAttributes.ICE_DAMAGE,
                ResourceLocation.fromNamespaceAndPath("somakespells", "effect.permafrost.cold_damage"),
                COLD_DAMAGE_PER_LEVEL,
                AttributeModifier.Operation.ADD_VALUE);
    }
}

/*
 * Defines a protective effect whose modifiers are fixed in the constructor. It gives a percentage
 * max health bonus that stays the same at every level, plus flat armor and armor toughness that
 * grow with the amplifier.
 */
package com.lanraria.somakespells.effect.holy;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class CustodiaCaeliBlessingEffect extends MagicMobEffect implements ISyncedMobEffect {

    private static final ResourceLocation MAX_HEALTH_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("somakespells",
            "effect.custodia_caeli_blessing.max_health");

    public static final double MAX_HEALTH_BONUS = 0.2;
    public static final double ARMOR_BONUS = 1.0;
    public static final double ARMOR_TOUGHNESS_BONUS = 0.5;
    public CustodiaCaeliBlessingEffect(MobEffectCategory category, int color) {
        super(category, color);

        // The amplifier function ignores its input, so the bonus is 20% of base max health at any
        // level; with a base of 20 health that is +4.
        this.addAttributeModifier(
                Attributes.MAX_HEALTH,
                MAX_HEALTH_MODIFIER_ID,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE,
                amplifier -> MAX_HEALTH_BONUS);

        // This and the next modifier use the plain overload, so they scale by amplifier + 1:
        // amplifier 1 gives +2 armor and +1 toughness.
        this.addAttributeModifier(Attributes.ARMOR,
                ResourceLocation.fromNamespaceAndPath("somakespells", "effect.custodia_caeli_blessing.armor"),
                ARMOR_BONUS, AttributeModifier.Operation.ADD_VALUE);

        this.addAttributeModifier(Attributes.ARMOR_TOUGHNESS,
                ResourceLocation.fromNamespaceAndPath("somakespells", "effect.custodia_caeli_blessing.armor_toughness"),
                ARMOR_TOUGHNESS_BONUS, AttributeModifier.Operation.ADD_VALUE);
    }
}

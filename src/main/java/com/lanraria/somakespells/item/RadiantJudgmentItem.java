/*
 * Defines a sword item whose stats come entirely from the arguments it passes to
 * BaseAttributeSwordItem.
 */
package com.lanraria.somakespells.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Tiers;

public class RadiantJudgmentItem extends BaseAttributeSwordItem {
    public RadiantJudgmentItem(Properties properties) {
        // Passes the iron tier, 14 and -3.0F, whose use BaseAttributeSwordItem decides, plus a 15%
        // ADD_MULTIPLIED_BASE holy spell power bonus under its own id.
        super(Tiers.IRON, 14, -3.0F, properties,
                AttributeRegistry.HOLY_SPELL_POWER,
                ResourceLocation.fromNamespaceAndPath("somakespells", "radiant_judgment_modifier"),
                0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
    }
}

/*
 * Declares the second fragmented sword as iron tier with values 15 and -3. It gets a blood spell
 * power bonus and a trailing value of 3.
 */
package com.lanraria.somakespells.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;

public class FragmentedSword2Item extends AbstractFragmentedSwordItem {
    public FragmentedSword2Item(Item.Properties properties) {
        // With ADD_MULTIPLIED_BASE, 0.20 adds 20% of the base value, so a base of 1.0 becomes 1.2.
        super(Tiers.IRON, 15, -3, properties,
                AttributeRegistry.BLOOD_SPELL_POWER,
                ResourceLocation.fromNamespaceAndPath("somakespells", "fragmented_sword_2_modifier"),
                0.20,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE,
                3);
    }
}

/*
 * Declares the first fragmented sword as iron tier with values 13 and -3. It gets a blood spell
 * power bonus and a trailing value of 1.
 */
package com.lanraria.somakespells.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;

public class FragmentedSword1Item extends AbstractFragmentedSwordItem {
    public FragmentedSword1Item(Item.Properties properties) {
        // With ADD_MULTIPLIED_BASE, 0.15 adds 15% of the attribute's base value, so a base of 1.0
        // becomes 1.15.
        super(Tiers.IRON, 13, -3, properties,
                AttributeRegistry.BLOOD_SPELL_POWER,
                ResourceLocation.fromNamespaceAndPath("somakespells", "fragmented_sword_1_modifier"),
                0.15,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE,
                1);
    }
}

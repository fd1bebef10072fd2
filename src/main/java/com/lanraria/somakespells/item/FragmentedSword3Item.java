/*
 * Declares the third fragmented sword as iron tier with values 17 and -3. It gets a blood spell
 * power bonus and a trailing value of 5.
 */
package com.lanraria.somakespells.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;

public class FragmentedSword3Item extends AbstractFragmentedSwordItem {

    public FragmentedSword3Item(Item.Properties properties) {
        // With ADD_MULTIPLIED_BASE, 0.25 adds 25% of the base value, so a base of 1.0 becomes
        // 1.25.
        super(Tiers.IRON, 17, -3, properties,
                AttributeRegistry.BLOOD_SPELL_POWER,
                ResourceLocation.fromNamespaceAndPath("somakespells", "fragmented_sword_3_modifier"),
                0.25,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE,
                5);
    }
}

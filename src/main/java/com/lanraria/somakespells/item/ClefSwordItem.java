/*
 * Defines an iron-tier sword whose main-hand modifiers are rebuilt on each call: fixed attack
 * damage and speed, plus a 15% melody spell power bonus only when TunesCompat reports that
 * attribute, so the item still works without it.
 */
package com.lanraria.somakespells.item;

import com.lanraria.somakespells.compat.TunesCompat;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class ClefSwordItem extends SwordItem {
    public ClefSwordItem(Properties pProperties) {
        super(Tiers.IRON, pProperties);
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack pStack) {
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        // These vanilla-namespace ids are the ones vanilla weapons use for their base stats, so
        // these entries sit under the same keys.
        ResourceLocation baseDamageId = ResourceLocation.withDefaultNamespace("base_attack_damage");
        ResourceLocation baseSpeedId = ResourceLocation.withDefaultNamespace("base_attack_speed");
        ResourceLocation soundModifierId = ResourceLocation.fromNamespaceAndPath("somakespells", "clef_sword_modifier");

        // With the player's default base of 1, adding 12 gives 13 attack damage.
        builder.add(
                Attributes.ATTACK_DAMAGE,
                new AttributeModifier(baseDamageId, 12.0D, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND
        );
        // The default base speed of 4 minus 2.5 leaves 1.5 attacks per second.
        builder.add(
                Attributes.ATTACK_SPEED,
                new AttributeModifier(baseSpeedId, -2.5D, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND
        );

        Optional<Holder.Reference<Attribute>> soundAttribute = TunesCompat.getMelodySpellPowerAttribute();
        // ADD_MULTIPLIED_BASE adds 15% of the attribute's base value. When the Optional is empty
        // the entry is skipped entirely.
        if (soundAttribute.isPresent()) {
            builder.add(
                    soundAttribute.get(),
                    new AttributeModifier(soundModifierId, 0.15D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                    EquipmentSlotGroup.MAINHAND
            );
        }

        return builder.build();
    }
}

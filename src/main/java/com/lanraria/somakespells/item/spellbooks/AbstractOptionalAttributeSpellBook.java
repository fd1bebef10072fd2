/*
 * Base spell book that resolves a spell power attribute by id from the built-in attribute registry
 * while it is being constructed. It grants that attribute as a percentage bonus alongside a flat
 * max-mana bonus. When the id is not registered, only the mana bonus is applied. The result
 * matches AbstractAffinitySpellBook.affinityAttributes, but this class takes a raw id instead of
 * an optional holder.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public abstract class AbstractOptionalAttributeSpellBook extends AbstractElementalProgressSpellBook {
    protected AbstractOptionalAttributeSpellBook(
            int maxSpellSlots,
            ResourceLocation trackedSchoolId,
            String progressionFamilyId,
            int progressionTier,
            ConditionalObjectiveKind conditionalObjectiveKind,
            SpellbookProgressHelper.ProgressTheme progressTheme,
            ResourceLocation optionalAttributeId,
            double spellPowerBonus,
            int maxManaBonus
    ) {
        super(maxSpellSlots, trackedSchoolId, progressionFamilyId, progressionTier, conditionalObjectiveKind, progressTheme);

        // The lookup happens once, in the constructor. An attribute registered after this item is
        // constructed is not picked up, and the book keeps only mana.
        Optional<Holder.Reference<Attribute>> optionalAttribute = BuiltInRegistries.ATTRIBUTE.getHolder(optionalAttributeId);
        if (optionalAttribute.isPresent()) {
            // For example, spellPowerBonus 0.15 with maxManaBonus 200 grants +15% of base spell
            // power and +200 max mana.
            withSpellbookAttributes(
                    new AttributeContainer(optionalAttribute.get(), spellPowerBonus, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                    new AttributeContainer(AttributeRegistry.MAX_MANA, maxManaBonus, AttributeModifier.Operation.ADD_VALUE)
            );
        } else {
            withSpellbookAttributes(
                    new AttributeContainer(AttributeRegistry.MAX_MANA, maxManaBonus, AttributeModifier.Operation.ADD_VALUE)
            );
        }
    }
}

/*
 * Base for spell books whose stat bonuses are handed in as ready-made attribute containers. The
 * constructor passes the progression settings to the parent first and then applies the containers.
 * Because the containers are arguments to super, subclasses build them with the static helpers:
 * mana gives a flat max-mana bonus, and affinityAttributes adds a percentage spell power bonus
 * only when that attribute exists.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public abstract class AbstractAffinitySpellBook extends AbstractElementalProgressSpellBook {
    protected AbstractAffinitySpellBook(
            int maxSpellSlots,
            ResourceLocation trackedSchoolId,
            String progressionFamilyId,
            int progressionTier,
            ConditionalObjectiveKind conditionalObjectiveKind,
            SpellbookProgressHelper.ProgressTheme progressTheme,
            AttributeContainer... attributes
    ) {
        super(maxSpellSlots, trackedSchoolId, progressionFamilyId, progressionTier, conditionalObjectiveKind, progressTheme);
        // This runs after the parent constructor, so the progression fields are already set when
        // the bonuses are attached.
        withSpellbookAttributes(attributes);
    }

    protected static AttributeContainer mana(int amount) {
        // ADD_VALUE is a flat addition, so mana(200) raises max mana by exactly 200.
        return new AttributeContainer(AttributeRegistry.MAX_MANA, amount, AttributeModifier.Operation.ADD_VALUE);
    }

    protected static AttributeContainer[] affinityAttributes(
            Optional<Holder.Reference<Attribute>> optionalAttribute,
            double amount,
            int manaAmount
    ) {
        // ADD_MULTIPLIED_BASE scales the base value, so an amount of 0.15 gives +15% of base spell
        // power. When the holder is empty, the array holds only the mana container, so the book
        // still grants mana.
        if (optionalAttribute.isPresent()) {
            return new AttributeContainer[]{
                    new AttributeContainer(optionalAttribute.get(), amount, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                    mana(manaAmount)
            };
        }
        return new AttributeContainer[]{mana(manaAmount)};
    }
}

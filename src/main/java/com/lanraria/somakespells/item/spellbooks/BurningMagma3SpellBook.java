/*
 * Top tier of burning_magma: 12 slots, +25% of base fire spell power and +300 max mana. It tracks
 * the fire school with the BURNING objective. On initialization it also gives each new stack
 * level-1 affinity for the magma bomb spell.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public class BurningMagma3SpellBook extends AbstractAffinitySpellBook {
    public BurningMagma3SpellBook() {
        super(
                12,
                SchoolRegistry.FIRE_RESOURCE,
                "burning_magma",
                3,
                ConditionalObjectiveKind.BURNING,
                SpellbookProgressHelper.fireTheme(),
                new AttributeContainer(AttributeRegistry.FIRE_SPELL_POWER, 0.25, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                mana(300)
        );
    }

    @Override
    public void initializeSpellContainer(ItemStack itemStack) {
        if (itemStack == null) {
            return;
        }

        super.initializeSpellContainer(itemStack);
        // This runs after the base initialization, so the stack already has its container. The
        // affinity entry makes the parent tooltip insert affinity lines before the progress lines.
        AffinityData.setAffinityData(
                itemStack,
                SpellRegistry.MAGMA_BOMB_SPELL.get(),
                1
        );
    }
}

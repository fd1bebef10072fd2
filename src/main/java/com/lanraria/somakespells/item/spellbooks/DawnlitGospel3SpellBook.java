/*
 * Top tier of dawnlit_gospel: 12 slots, holy school, UNDEAD objective and holy theme. It grants
 * +25% of base holy spell power and +300 max mana. Initializing a stack also records level-1
 * affinity for the healing circle spell.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public class DawnlitGospel3SpellBook extends AbstractAffinitySpellBook {
    public DawnlitGospel3SpellBook() {
        super(
                12,
                SchoolRegistry.HOLY_RESOURCE,
                "dawnlit_gospel",
                3,
                ConditionalObjectiveKind.UNDEAD,
                SpellbookProgressHelper.holyTheme(),
                new AttributeContainer(AttributeRegistry.HOLY_SPELL_POWER, 0.25, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                mana(300)
        );
    }

    @Override
    public void initializeSpellContainer(ItemStack itemStack) {
        if (itemStack == null) {
            return;
        }

        super.initializeSpellContainer(itemStack);
        // The affinity entry is set after the base initialization on the same stack. The parent
        // tooltip lists it directly after the spell-count line, ahead of the progress lines.
        AffinityData.setAffinityData(
                itemStack,
                SpellRegistry.HEALING_CIRCLE_SPELL.get(),
                1
        );
    }
}

/*
 * Builds the third-tier Starless Grimoire from eldritch-school settings. When a stack's spell
 * container is initialized, it also writes an Eldritch Gambit affinity of 1 onto that stack.
 */
package com.lanraria.somakespells.item.spellbooks;

import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public class StarlessGrimoire3SpellBook extends AbstractAffinitySpellBook {
    public StarlessGrimoire3SpellBook() {
        // This is the top tier of the three: 12 against 10 and 8, mana(300), and a 0.25
        // ADD_MULTIPLIED_BASE bonus, so a base of 1.0 becomes 1.25.
        super(
                12,
                SchoolRegistry.ELDRITCH_RESOURCE,
                "starless_grimoire",
                3,
                ConditionalObjectiveKind.ENDER,
                SpellbookProgressHelper.eldritchTheme(),
                new AttributeContainer(AttributeRegistry.ELDRITCH_SPELL_POWER, 0.25, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                mana(300)
        );
    }

    @Override
    public void initializeSpellContainer(ItemStack itemStack) {
        // A null stack returns at once, so neither the parent setup nor the affinity write ever
        // receives null.
        if (itemStack == null) {
            return;
        }
        super.initializeSpellContainer(itemStack);
        // This runs after the parent call, so the affinity lands on a stack the parent has already
        // initialized. The spell is taken from its registry holder when this line runs.
        AffinityData.setAffinityData(itemStack, ModSpells.ELDRITCH_GAMBIT.get(), 1);
    }
}

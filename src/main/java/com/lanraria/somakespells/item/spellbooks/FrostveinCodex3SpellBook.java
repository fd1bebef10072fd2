/*
 * Top tier of the frostvein_codex ice line: tier 3, the FROZEN objective kind, a 25% ice power
 * bonus and a Permafrost affinity on each initialized stack.
 */
package com.lanraria.somakespells.item.spellbooks;

import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public class FrostveinCodex3SpellBook extends AbstractAffinitySpellBook {
    public FrostveinCodex3SpellBook() {
        // ADD_MULTIPLIED_BASE adds 0.25 times the base ice spell power, so a base of 1.0 gains
        // 0.25.
        super(12, SchoolRegistry.ICE_RESOURCE, "frostvein_codex", 3, AbstractElementalProgressSpellBook.ConditionalObjectiveKind.FROZEN, SpellbookProgressHelper.iceTheme(),
                new AttributeContainer(AttributeRegistry.ICE_SPELL_POWER, 0.25D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), mana(300));
    }

    @Override
    public void initializeSpellContainer(ItemStack stack) {
        // A null stack returns before both the base setup and the affinity write.
        if (stack == null) {
            return;
        }
        super.initializeSpellContainer(stack);
        AffinityData.setAffinityData(stack, ModSpells.PERMAFROST.get(), 1);
    }
}

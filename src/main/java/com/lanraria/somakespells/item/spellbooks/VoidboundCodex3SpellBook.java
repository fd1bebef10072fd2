/*
 * Builds the third-tier Voidbound Codex from ender-school settings. During spell-container
 * initialization it also writes an Abyssal Orbs affinity of 1 onto the stack.
 */
package com.lanraria.somakespells.item.spellbooks;

import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public class VoidboundCodex3SpellBook extends AbstractAffinitySpellBook {
    public VoidboundCodex3SpellBook() {
        // This is the top tier: 12, mana(300) and a 0.25 ADD_MULTIPLIED_BASE bonus, so a base
        // ender power of 1.0 becomes 1.25.
        super(
                12,
                SchoolRegistry.ENDER_RESOURCE,
                "voidbound_codex",
                3,
                ConditionalObjectiveKind.ENDER,
                SpellbookProgressHelper.enderTheme(),
                new AttributeContainer(AttributeRegistry.ENDER_SPELL_POWER, 0.25, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                mana(300)
        );
    }

    @Override
    public void initializeSpellContainer(ItemStack itemStack) {
        // A null stack returns before either the parent setup or the affinity write.
        if (itemStack == null) {
            return;
        }
        super.initializeSpellContainer(itemStack);
        // The affinity is written after the parent call, so it sits on an already initialized
        // stack.
        AffinityData.setAffinityData(itemStack, ModSpells.ABYSSAL_ORBS.get(), 1);
    }
}

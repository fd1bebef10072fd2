/*
 * Gives this family of swords a preset spell. The first time a stack's spell container is
 * initialised, it receives a single-slot container holding the fragmented requiem spell at the
 * level the subclass passes in. Attack and extra attribute modifiers come from
 * BaseAttributeSwordItem.
 */
package com.lanraria.somakespells.item;

import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.spells.IPresetSpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;

public abstract class AbstractFragmentedSwordItem extends BaseAttributeSwordItem implements IPresetSpellContainer {
    private final int presetSpellLevel;

    protected AbstractFragmentedSwordItem(Tier tier, int attackDamageBonus, float attackSpeedModifier, Properties properties,
                                          Holder<Attribute> extraAttribute, ResourceLocation modifierId, double extraAmount,
                                          AttributeModifier.Operation extraOperation, int presetSpellLevel) {
        super(tier, attackDamageBonus, attackSpeedModifier, properties, extraAttribute, modifierId, extraAmount, extraOperation);
        this.presetSpellLevel = presetSpellLevel;
    }

    @Override
    public void initializeSpellContainer(ItemStack itemStack) {
        // Returning early for a stack that already has a container keeps any spells on it from
        // being replaced.
        if (itemStack == null || ISpellContainer.isSpellContainer(itemStack)) {
            return;
        }

        // A mutable copy is needed to place the spell; the immutable result is what gets stored on
        // the stack.
        ISpellContainerMutable spellContainer = ISpellContainer.create(1, true, false).mutableCopy();
        spellContainer.addSpellAtIndex(ModSpells.FRAGMENTED_REQUIEM.get(), this.presetSpellLevel, 0, true);
        ISpellContainer.set(itemStack, spellContainer.toImmutable());
    }
}

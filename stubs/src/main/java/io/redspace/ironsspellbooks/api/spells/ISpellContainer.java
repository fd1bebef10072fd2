/* Stand-in for Iron's Spells 'n Spellbooks's ISpellContainer: the spells held by an item stack (numbered slots), kept in a data component. */
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.capabilities.magic.SpellContainer;
import io.redspace.ironsspellbooks.registries.ComponentRegistry;
import net.minecraft.world.item.ItemStack;

import java.util.List;

public interface ISpellContainer {
    SpellSlot[] getAllSpells();

    List<SpellSlot> getActiveSpells();

    int getMaxSpellCount();

    int getActiveSpellCount();

    boolean isEmpty();

    boolean spellWheel();

    boolean mustEquip();

    SpellData getSpellAtIndex(int index);

    int getIndexForSpell(AbstractSpell spell);

    ISpellContainerMutable mutableCopy();

    static ISpellContainer create(int maxSpells, boolean spellWheel, boolean mustEquip) {
        return new SpellContainer(maxSpells, spellWheel, mustEquip);
    }

    /** A one-slot container with the spell, put on the scroll stack. */
    static ISpellContainer createScrollContainer(AbstractSpell spell, int spellLevel, ItemStack stack) {
        ISpellContainerMutable container = create(1, false, false).mutableCopy();
        container.addSpellAtIndex(spell, spellLevel, 0, true);
        ISpellContainer result = container.toImmutable();
        set(stack, result);
        return result;
    }

    static boolean isSpellContainer(ItemStack stack) {
        return stack != null && stack.has(ComponentRegistry.SPELL_CONTAINER.get());
    }

    /** The stack's container, or an empty zero-slot one when it has none. */
    static ISpellContainer get(ItemStack stack) {
        ISpellContainer container = stack == null ? null : stack.get(ComponentRegistry.SPELL_CONTAINER.get());
        return container == null ? new SpellContainer(0, false, false) : container;
    }

    static void set(ItemStack stack, ISpellContainer container) {
        stack.set(ComponentRegistry.SPELL_CONTAINER.get(), container);
    }
}

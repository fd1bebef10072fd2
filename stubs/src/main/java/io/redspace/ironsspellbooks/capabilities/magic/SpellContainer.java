/* Stand-in for Iron's Spells 'n Spellbooks's SpellContainer: spell slots of an item; frozen copies live on stacks, mutable copies are edited. */
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpellContainer implements ISpellContainerMutable {
    private final SpellSlot[] slots;
    private final boolean spellWheel;
    private final boolean mustEquip;
    private final boolean mutable;

    public SpellContainer(int maxSpells, boolean spellWheel, boolean mustEquip) {
        this(new SpellSlot[Math.max(0, maxSpells)], spellWheel, mustEquip, false);
    }

    private SpellContainer(SpellSlot[] slots, boolean spellWheel, boolean mustEquip, boolean mutable) {
        this.slots = slots;
        this.spellWheel = spellWheel;
        this.mustEquip = mustEquip;
        this.mutable = mutable;
    }

    @Override
    public SpellSlot[] getAllSpells() {
        return Arrays.copyOf(slots, slots.length);
    }

    @Override
    public List<SpellSlot> getActiveSpells() {
        List<SpellSlot> active = new ArrayList<>();
        for (SpellSlot slot : slots) {
            if (slot != null) {
                active.add(slot);
            }
        }
        return active;
    }

    @Override
    public int getMaxSpellCount() {
        return slots.length;
    }

    @Override
    public int getActiveSpellCount() {
        return getActiveSpells().size();
    }

    @Override
    public boolean isEmpty() {
        return getActiveSpellCount() == 0;
    }

    @Override
    public boolean spellWheel() {
        return spellWheel;
    }

    @Override
    public boolean mustEquip() {
        return mustEquip;
    }

    @Override
    public SpellData getSpellAtIndex(int index) {
        return index >= 0 && index < slots.length && slots[index] != null ? slots[index].spellData() : SpellData.EMPTY;
    }

    @Override
    public int getIndexForSpell(AbstractSpell spell) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].getSpell() == spell) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ISpellContainerMutable mutableCopy() {
        return new SpellContainer(Arrays.copyOf(slots, slots.length), spellWheel, mustEquip, true);
    }

    @Override
    public ISpellContainer toImmutable() {
        return new SpellContainer(Arrays.copyOf(slots, slots.length), spellWheel, mustEquip, false);
    }

    /** Puts the spell in a free slot at index; false when the index is out of range, taken, or the spell is already held. */
    @Override
    public boolean addSpellAtIndex(AbstractSpell spell, int level, int index, boolean locked) {
        checkMutable();
        if (spell == null || spell == SpellRegistry.none() || index < 0 || index >= slots.length
                || slots[index] != null || getIndexForSpell(spell) >= 0) {
            return false;
        }
        slots[index] = new SpellSlot(new SpellData(spell, level, locked), index);
        return true;
    }

    /** Puts the spell in the first free slot. */
    @Override
    public boolean addSpell(AbstractSpell spell, int level, boolean locked) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                return addSpellAtIndex(spell, level, i, locked);
            }
        }
        return false;
    }

    @Override
    public boolean removeSpellAtIndex(int index) {
        checkMutable();
        if (index < 0 || index >= slots.length || slots[index] == null) {
            return false;
        }
        slots[index] = null;
        return true;
    }

    @Override
    public boolean removeSpell(AbstractSpell spell) {
        return removeSpellAtIndex(getIndexForSpell(spell));
    }

    private void checkMutable() {
        if (!mutable) {
            throw new IllegalStateException("this spell container is immutable; edit a mutableCopy()");
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SpellContainer other && Arrays.equals(slots, other.slots)
                && spellWheel == other.spellWheel && mustEquip == other.mustEquip;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(slots) * 31 + (spellWheel ? 2 : 0) + (mustEquip ? 1 : 0);
    }
}

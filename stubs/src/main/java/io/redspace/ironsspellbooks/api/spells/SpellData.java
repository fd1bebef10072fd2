/* Stand-in for Iron's Spells 'n Spellbooks's SpellData: a spell at a level, possibly locked in its slot. */
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import java.util.Objects;

public class SpellData implements Comparable<SpellData> {
    public static final SpellData EMPTY = new SpellData(null, 0, false);

    private final AbstractSpell spell;
    private final int spellLevel;
    private final boolean locked;

    public SpellData(AbstractSpell spell, int level, boolean locked) {
        this.spell = spell;
        this.spellLevel = level;
        this.locked = locked;
    }

    public SpellData(AbstractSpell spell, int level) {
        this(spell, level, false);
    }

    public AbstractSpell getSpell() {
        return spell == null ? SpellRegistry.none() : spell;
    }

    public int getLevel() {
        return spellLevel;
    }

    public boolean isLocked() {
        return locked;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SpellData other && getSpell() == other.getSpell() && spellLevel == other.spellLevel && locked == other.locked;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getSpell().getSpellId(), spellLevel, locked);
    }

    @Override
    public int compareTo(SpellData other) {
        int byId = getSpell().getSpellId().compareTo(other.getSpell().getSpellId());
        return byId != 0 ? byId : Integer.compare(spellLevel, other.spellLevel);
    }
}

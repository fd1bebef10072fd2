/* Stand-in for Iron's Spells 'n Spellbooks's ISpellContainerMutable: a spell container being edited (add/remove spells), then frozen. */
package io.redspace.ironsspellbooks.api.spells;

public interface ISpellContainerMutable extends ISpellContainer {
    boolean addSpellAtIndex(AbstractSpell spell, int level, int index, boolean locked);

    boolean addSpell(AbstractSpell spell, int level, boolean locked);

    boolean removeSpellAtIndex(int index);

    boolean removeSpell(AbstractSpell spell);

    ISpellContainer toImmutable();
}

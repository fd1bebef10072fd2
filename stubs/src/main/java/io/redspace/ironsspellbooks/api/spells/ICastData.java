/* Stand-in for Iron's Spells 'n Spellbooks's ICastData: extra data a spell keeps on the caster for the length of one cast. */
package io.redspace.ironsspellbooks.api.spells;

public interface ICastData {
    void reset();
}
